/*
 * A payload-free partial state marking a successful profile edit.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

class ProfileEditSuccess : PartialState()
