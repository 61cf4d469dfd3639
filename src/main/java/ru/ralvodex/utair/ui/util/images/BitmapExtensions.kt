/*
 * Compresses a bitmap into a file, with use closing the stream even when writing fails.
 */
package ru.ralvodex.utair.ui.util.images

import android.graphics.Bitmap
import java.io.File

internal fun Bitmap.writeToFile(file: File, compressFormat: Bitmap.CompressFormat, quality: Int) {
    file.outputStream().use {
        val compressResult = this.compress(compressFormat, quality, it)
        // A false result from compress becomes an exception.
        if (!compressResult) {
            throw RuntimeException("failed to save and compress image")
        }
    }
}
