/*
 * Sealed base of the document partial states, so a when over them can be exhaustive.
 */
package ru.ralvodex.utair.ui.profile.edit.documents

sealed class PartialState
