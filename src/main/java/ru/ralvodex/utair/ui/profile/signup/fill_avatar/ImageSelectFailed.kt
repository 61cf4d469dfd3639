package ru.ralvodex.utair.ui.profile.signup.fill_avatar

/**
 * File-private; the throwable shows only through equals, hashCode and toString.
 */
private data class ImageSelectFailed(
  private val throwable: Throwable
) : PartialState()
