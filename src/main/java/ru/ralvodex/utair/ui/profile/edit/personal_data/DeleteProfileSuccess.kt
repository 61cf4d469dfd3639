/*
 * Marker partial state with no data, signalling profile deletion has completed.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class DeleteProfileSuccess : PartialState()
