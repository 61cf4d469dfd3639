/*
 * Android implementation of the image storage steps: it reads images through the content resolver,
 * downscales them, crops square thumbnails and saves JPEGs in the cache directory.
 */
package ru.ralvodex.utair.ui.util.images

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.util.UUID

internal class DefaultImageStorageHelper(
        private val context: Context
) : ImageStorageHelper {

    /**
     * Any exception from decoding is rethrown as ImageLoadingError.
     */
    override fun readImage(imageUri: Uri): Bitmap {
        return try {
            MediaStore.Images.Media.getBitmap(context.contentResolver, imageUri)
        } catch (e: Exception) {
            throw ImageLoadingError(e)
        }
    }

    override fun writeImage(fileName: String, image: Bitmap) {
        val file = File(fileName)
        image.writeToFile(file, Bitmap.CompressFormat.JPEG, 95)
    }

    override fun scaleImage(image: Bitmap, size: Int): Bitmap {
        // An image already within size on both sides is returned as the same instance, and
        // createScaledImage then skips recycling it.
        if (image.width <= size && image.height <= size) {
            return image
        }
        val longSize = if (image.height > image.width) {
            image.height
        } else {
            image.width
        }
        // The longer side maps to size and the aspect ratio is kept: 4000x3000 with size 1000
        // gives factor 0.25 and 1000x750.
        val scaleFactor = size.toFloat() / longSize.toFloat()
        return Bitmap.createScaledBitmap(
                image,
                (image.width * scaleFactor).toInt(),
                (image.height * scaleFactor).toInt(),
                true
        )
    }

    override fun createThumbnail(image: Bitmap, size: Int): Bitmap {
        return ThumbnailUtils.extractThumbnail(image, size, size)
    }

    override fun generateTempFileName(): String {
        // A random UUID without dashes, plus .jpg, inside the cache directory.
        return File(context.cacheDir, UUID.randomUUID().toString().replace("-", "")).absolutePath+".jpg"
    }
}
