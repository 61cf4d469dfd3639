/*
 * Sealed root of the partial states, so a when over its subclasses needs no else branch.
 */
package ru.ralvodex.utair.ui.profile.main

sealed class PartialState
