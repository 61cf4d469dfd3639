/*
 * Extends the QRGen QRCode to draw a bitmap without the code's blank margin. createCroppedMatrix
 * encodes text and copies only the rectangle around the set modules. croppedBitmap draws that with
 * the colors kept from withColor and can stretch it to the requested width and height. The
 * constructor is private, so instances come from from(), which returns the base type. Callers
 * therefore cast back to reach croppedBitmap.
 */
package ru.ralvodex.utair.ui.util.qrcode

import android.graphics.Bitmap
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import net.glxn.qrgen.android.MatrixToImageConfig
import net.glxn.qrgen.android.MatrixToImageWriter
import net.glxn.qrgen.core.exception.QRGenerationException
import timber.log.Timber

class QRCode private constructor(text: String) : net.glxn.qrgen.android.QRCode(text) {
    /**
     * Starts as a default-constructed config and is replaced on each withColor call.
     */
    private var matrixToImageConfig = MatrixToImageConfig()

    override fun withColor(color: Int, backgroundColor: Int): net.glxn.qrgen.android.QRCode {
        matrixToImageConfig = MatrixToImageConfig(color, backgroundColor)
        return this
    }

    fun croppedBitmap(scaleUp: Boolean): Bitmap {
        try {
            val origBitmap = MatrixToImageWriter.toBitmap(createCroppedMatrix(), matrixToImageConfig)
            // Example: a 29x29 drawn bitmap with 300x300 requested is scaled to 300x300. It is
            // left unchanged when neither side is smaller.
            return if (scaleUp && (origBitmap.width < width || origBitmap.height < height)) {
                Timber.d("scaling qr code bitmap up: ${origBitmap.width}x${origBitmap.height} -> ${width}x$height")
                // With filtering off, module edges stay sharp instead of blurred.
                val scaledBitmap = Bitmap.createScaledBitmap(origBitmap, width, height, false)
                origBitmap.recycle()
                scaledBitmap
            } else
                origBitmap
        } catch (e: WriterException) {
            throw QRGenerationException("Failed to create QR image from text due to underlying exception", e)
        }
    }

    // Copies only the enclosing rectangle of the set bits, dropping the surrounding margin
    private fun createCroppedMatrix() = createMatrix(text).let { matrix ->
        val enclosingRectangle = matrix.enclosingRectangle
        // Null when no bit is set, and then the whole matrix is used.
        if (enclosingRectangle != null) {
            // The rectangle holds left, top, width and height, so reads are offset by left and
            // top.
            val croppedMatrix = BitMatrix(enclosingRectangle[2], enclosingRectangle[3])
            (0 until enclosingRectangle[2]).flatMap { x ->
                (0 until enclosingRectangle[3]).mapNotNull { y ->
                    if (matrix.get(enclosingRectangle[0] + x, enclosingRectangle[1] + y))
                        croppedMatrix.set(x, y)
                    else
                        null
                }
            }
            croppedMatrix
        } else
            matrix
    }

    companion object {
        fun from(text: String): net.glxn.qrgen.android.QRCode = QRCode(text)
    }
}
