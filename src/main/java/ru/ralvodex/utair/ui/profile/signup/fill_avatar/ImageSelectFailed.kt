package ru.ralvodex.utair.ui.profile.signup.fill_avatar

/**
 * The throwable shows only through equals, hashCode and toString.
 */
data class ImageSelectFailed(
  private val throwable: Throwable
) : PartialState()
