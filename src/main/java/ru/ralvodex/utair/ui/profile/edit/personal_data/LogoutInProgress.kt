/*
 * Marker partial state with no data, signalling a logout is underway.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class LogoutInProgress : PartialState()
