/*
 * Sealed root for the status card's partial results, such as a profile read or a read failure.
 */
package ru.ralvodex.utair.ui.profile.edit.status_card

sealed class PartialState
