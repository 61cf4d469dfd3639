/*
 * Marker partial state with no data, signalling a completed logout here.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class LogoutSuccess : PartialState()
