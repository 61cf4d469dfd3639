package ru.ralvodex.utair.ui.profile.signup.fill_avatar

import ru.ralvodex.utair.ui.util.images.ImageStorageHelper

/**
 * File-private state holding the selected image's stored info.
 */
private data class ImageSelected(
  val imageInfo: ImageStorageHelper.ImageInfo
) : PartialState()
