/*
 * Partial state for a finished save or an unchanged form; it triggers navigation.
 */
package ru.ralvodex.utair.ui.profile.edit.change_initials

class ProfileUpdated : PartialState()
