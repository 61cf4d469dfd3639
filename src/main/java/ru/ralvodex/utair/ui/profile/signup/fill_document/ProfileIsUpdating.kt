/*
 * Update with no payload; as a plain class, equality is identity.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_document

class ProfileIsUpdating : PartialState()
