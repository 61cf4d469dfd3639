/*
 * Sealed root of the change-initials partial states, so the reducer's when is exhaustive.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

sealed class PartialState
