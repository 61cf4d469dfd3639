/*
 * Partial state holding a nullable Int errorResId for failed validation.
 */
package ru.ralvodex.utair.ui.profile.edit.change_phone

internal class ValidationFailed(val errorResId: Int?) : PartialState()
