/*
 * Being sealed, its subclasses are limited to this package and module, so a when over them can be
 * exhaustive.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_summary

sealed class PartialState
