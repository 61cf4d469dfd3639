/*
 * Marker partial state with no data, signalling profile deletion is underway.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class DeleteProfileInProgress : PartialState()
