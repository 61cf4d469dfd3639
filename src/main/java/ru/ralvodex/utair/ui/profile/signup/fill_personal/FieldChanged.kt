/*
 * Partial state naming the form field the user just edited.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

import ru.ralvodex.utair.ui.profile.models.ProfileField

data class FieldChanged(val type: ProfileField) : PartialState()
