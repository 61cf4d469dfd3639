/*
 * Partial state naming the profile field the user just edited.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

import ru.ralvodex.utair.ui.profile.models.ProfileField

data class FieldChanged(val type: ProfileField) : PartialState()
