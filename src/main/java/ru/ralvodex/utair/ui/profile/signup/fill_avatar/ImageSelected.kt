package ru.ralvodex.utair.ui.profile.signup.fill_avatar

import ru.ralvodex.utair.ui.util.images.ImageStorageHelper

/**
 * State holding the selected image's stored info.
 */
data class ImageSelected(
  val imageInfo: ImageStorageHelper.ImageInfo
) : PartialState()
