package ru.ralvodex.utair.ui.profile.signup.fill_personal

import ru.ralvodex.utair.ui.profile.models.ProfileField

/**
 * Returns the receiver itself if the field has no error, otherwise a new map without it.
 */
private fun Map<ProfileField, Int>.clearError(field: ProfileField) = 
        if (containsKey(field)) this - field else this
