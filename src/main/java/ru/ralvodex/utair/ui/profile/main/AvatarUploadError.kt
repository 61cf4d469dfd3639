/*
 * Partial state carrying the exception from a failed avatar upload.
 */
package ru.ralvodex.utair.ui.profile.main

data class AvatarUploadError(val throwable: Throwable) : PartialState()
