// Stand-in for qrgen-android (not served by any registry): paints a zxing BitMatrix into an
// Android Bitmap, written from this app's callers.
package net.glxn.qrgen.android

import android.graphics.Bitmap
import com.google.zxing.common.BitMatrix

object MatrixToImageWriter {

    /**
     * One pixel per module: set bits take the config's on colour, the rest its off colour.
     */
    @JvmStatic
    @JvmOverloads
    fun toBitmap(matrix: BitMatrix, config: MatrixToImageConfig = MatrixToImageConfig()): Bitmap {
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val rowStart = y * width
            for (x in 0 until width) {
                pixels[rowStart + x] = if (matrix.get(x, y)) config.onColor else config.offColor
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
