package ru.ralvodex.utair.ui.profile.edit.change_initials

/**
 * Plain class: each instance equals only itself, as PartialState defines no equals.
 */
private class ProfileIsUpdating : PartialState()
