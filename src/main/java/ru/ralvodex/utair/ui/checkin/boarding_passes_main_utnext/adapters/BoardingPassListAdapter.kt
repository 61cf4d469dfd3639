package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.adapters

import android.content.res.Resources
import android.graphics.Bitmap
import android.util.TypedValue

// blank bitmap of a QR code's size, shown in place of a real code
internal fun createFakeQrCodeBitmap(resources: Resources): Bitmap {
    // Twenty millimetres at the screen's xdpi: at 320 xdpi this is 20 × 320 / 25.4 ≈ 251 px.
    val qrCodeSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 20f, resources.displayMetrics).toInt()
    return Bitmap.createBitmap(qrCodeSizePx, qrCodeSizePx, Bitmap.Config.ALPHA_8)
}
