/*
 * A payload-free partial state signalling that a profile refresh has completed.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class ProfileRefreshFinished : PartialState()
