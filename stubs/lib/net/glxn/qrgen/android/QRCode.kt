// Stand-in for qrgen-android (not served by any registry): the Android flavour of qrgen's
// AbstractQRCode, rendering to Bitmaps and image files, written from this app's callers.
package net.glxn.qrgen.android

import android.graphics.Bitmap
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import net.glxn.qrgen.core.AbstractQRCode
import net.glxn.qrgen.core.exception.QRGenerationException
import net.glxn.qrgen.core.image.ImageType

/**
 * A QR code for [text]. The with* settings return this code so they chain; [bitmap] draws it.
 */
open class QRCode protected constructor(protected val text: String) : AbstractQRCode() {

    private var matrixToImageConfig = MatrixToImageConfig()

    init {
        qrWriter = QRCodeWriter()
    }

    override fun withSize(width: Int, height: Int): QRCode {
        super.withSize(width, height)
        return this
    }

    override fun withHint(hintType: EncodeHintType, value: Any): QRCode {
        super.withHint(hintType, value)
        return this
    }

    /**
     * Both colours are ARGB: [onColor] for set modules, [offColor] for the background.
     */
    open fun withColor(onColor: Int, offColor: Int): QRCode {
        matrixToImageConfig = MatrixToImageConfig(onColor, offColor)
        return this
    }

    fun bitmap(): Bitmap {
        try {
            return MatrixToImageWriter.toBitmap(createMatrix(text), matrixToImageConfig)
        } catch (e: WriterException) {
            throw QRGenerationException("Failed to create QR image from text due to underlying exception", e)
        }
    }

    override fun file(): File = file("QRCode")

    /**
     * Writes the image, in the chosen [ImageType], to a new temporary file named after [name].
     */
    override fun file(name: String): File {
        try {
            val file = createTempFile(name)
            FileOutputStream(file).use { writeToStream(it) }
            return file
        } catch (e: IOException) {
            throw QRGenerationException("Failed to create QR image from text due to underlying exception", e)
        } catch (e: WriterException) {
            throw QRGenerationException("Failed to create QR image from text due to underlying exception", e)
        }
    }

    /**
     * Android encodes PNG and JPEG only, so a GIF or BMP request is written as PNG.
     */
    override fun writeToStream(stream: OutputStream) {
        val format = if (imageType == ImageType.JPG) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
        val image = bitmap()
        try {
            if (!image.compress(format, 100, stream)) {
                throw IOException("Could not encode the QR image as $format")
            }
        } finally {
            image.recycle()
        }
    }

    companion object {

        @JvmStatic
        fun from(text: String): QRCode = QRCode(text)
    }
}
