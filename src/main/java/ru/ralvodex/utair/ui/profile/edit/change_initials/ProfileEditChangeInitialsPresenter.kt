package ru.ralvodex.utair.ui.profile.edit.change_initials

import ru.ralvodex.utair.ui.profile.models.ProfileField

// Drops the validation error of the given field, if there is one
private fun Map<ProfileField, Int>.clearError(field: ProfileField): Map<ProfileField, Int> {
  if (containsKey(field)) {
    return minus(field)
  }

  // When the field has no error, the same map instance is returned, not a copy.
  return this
}
