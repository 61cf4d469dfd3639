/*
 * Partial state for failed validation, holding an optional error resource id.
 */
package ru.ralvodex.utair.ui.profile.edit.change_email

class ValidationFailed(val errorResId: Int?) : PartialState()
