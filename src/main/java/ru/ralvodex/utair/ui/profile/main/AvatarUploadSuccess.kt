/*
 * Payload-free partial state for a finished avatar upload; not a data class, so equality is by
 * identity.
 */
package ru.ralvodex.utair.ui.profile.main

class AvatarUploadSuccess : PartialState()
