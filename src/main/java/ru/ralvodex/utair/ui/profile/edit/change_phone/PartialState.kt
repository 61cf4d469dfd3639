/*
 * Sealed root of the partial states for the change-phone screen.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

sealed class PartialState
