/*
 * Sealed root of the update variants, so its subclasses are closed.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_document

sealed class PartialState
