/*
 * Marker partial state with no data, signalling a completed avatar upload.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class AvatarUploadSuccess : PartialState()
