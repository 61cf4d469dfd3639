/*
 * Lists the two states a profile upload can be in: idle, or an upload running.
 */
package ru.ralvodex.utair.ui.models.profile

enum class ProfileUploadState {
    Idle, Uploading
}
