/*
 * Marker partial state with no data, signalling an avatar upload underway.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class AvatarUploadInProgress : PartialState()
