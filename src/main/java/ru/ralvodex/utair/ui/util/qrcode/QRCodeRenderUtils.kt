/*
 * Renders a barcode string as a square, margin-free QR bitmap whose side is size millimetres
 * converted to pixels for the display. The second form keeps the default colors.
 */
package ru.ralvodex.utair.ui.util.qrcode

import android.content.res.Resources
import android.graphics.Bitmap
import android.util.TypedValue
import com.google.zxing.EncodeHintType

fun renderQRCode(resources: Resources, barcode: String, size: Int, color: Int, backgroundColor: Int): Bitmap {
  // Example: size 30 with an xdpi of 160 gives 30 / 25.4 × 160 ≈ 188.97, which truncates to 188
  // px.
  val qrSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, size.toFloat(), resources.displayMetrics).toInt()
  return (QRCode.from(barcode)
    .withSize(qrSize, qrSize)
    .withColor(color, backgroundColor)
    .withHint(EncodeHintType.MARGIN, 0) as QRCode)
    .croppedBitmap(true)
}

fun renderQRCode(resources: Resources, barcode: String, size: Int): Bitmap {
  val qrSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, size.toFloat(), resources.displayMetrics).toInt()
  return (QRCode.from(barcode)
    .withSize(qrSize, qrSize)
    .withHint(EncodeHintType.MARGIN, 0) as QRCode)
    .croppedBitmap(true)
}
