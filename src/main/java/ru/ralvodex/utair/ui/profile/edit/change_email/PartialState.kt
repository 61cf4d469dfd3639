/*
 * Sealed root of these partial states, so a when over them needs no else branch.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

sealed class PartialState
