/*
 * Partial state shown while a profile save request is running.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

class ProfileIsUpdating : PartialState()
