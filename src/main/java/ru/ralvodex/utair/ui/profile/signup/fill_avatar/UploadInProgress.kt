/*
 * Partial state without data; a plain class, so equality is by identity.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_avatar

class UploadInProgress: PartialState()
