/*
 * Marks a save request in flight, so the reducer shows the progress bar.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_personal

class ProfileIsUpdating : PartialState()
