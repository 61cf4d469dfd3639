/*
 * Sealed base these partial states extend, allowing exhaustive when expressions.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

sealed class PartialState
