/*
 * A payload-free partial state signalling that a profile refresh is under way.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class ProfileRefreshInProgress : PartialState()
