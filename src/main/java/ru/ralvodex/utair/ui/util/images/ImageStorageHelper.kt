/*
 * Defines the image steps and chains them in createScaledImage: read, downscale, save to a
 * temporary file, then optionally make a thumbnail.
 */
package ru.ralvodex.utair.ui.util.images

import android.graphics.Bitmap
import android.net.Uri

interface ImageStorageHelper {
    data class ImageInfo(
            val fileName: String,
            val thumbnail: Bitmap?
    )

    fun createScaledImage(imageUri: Uri, maxSize: Int, thumbnailSize: Int): ImageInfo {
        val image = readImage(imageUri)
        val scaledImage = scaleImage(image, maxSize)
        /**
         * The original is recycled only when scaling produced a new bitmap.
         */
        if (scaledImage != image) {
            image.recycle()
        }
        val fileName = generateTempFileName()
        writeImage(fileName, scaledImage)
        var thumbnail: Bitmap? = null
        /**
         * A non-positive thumbnailSize gives a null thumbnail.
         */
        if (thumbnailSize > 0) {
            thumbnail = createThumbnail(scaledImage, thumbnailSize)
            // The scaled image has already been written, so it is freed once the thumbnail is a
            // separate bitmap.
            if (thumbnail != scaledImage) {
                scaledImage.recycle()
            }
        }
        return ImageInfo(fileName, thumbnail)
    }

    fun readImage(imageUri: Uri): Bitmap

    fun writeImage(fileName: String, image: Bitmap)

    fun scaleImage(image: Bitmap, size: Int): Bitmap

    fun createThumbnail(image: Bitmap, size: Int): Bitmap

    fun generateTempFileName(): String
}
