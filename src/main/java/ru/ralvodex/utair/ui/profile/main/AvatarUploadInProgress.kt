/*
 * Payload-free partial state for an avatar upload in progress; instances compare by identity.
 */
package ru.ralvodex.utair.ui.profile.main

class AvatarUploadInProgress : PartialState() {

}
