/*
 * Maps each field to an error resource; the reducer puts the whole map into the view state.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

import ru.ralvodex.utair.ui.profile.models.ProfileField

data class ValidationFailed(val validationErrors: Map<ProfileField, Int>) : PartialState()
