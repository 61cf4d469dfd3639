/*
 * Partial state holding the per-field error resource ids from form validation.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

import ru.ralvodex.utair.ui.profile.models.ProfileField

data class ValidationFailed(val validationErrors: Map<ProfileField, Int>) : PartialState()
