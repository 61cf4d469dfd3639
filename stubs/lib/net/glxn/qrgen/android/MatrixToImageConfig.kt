// Stand-in for qrgen-android (not served by any registry): the colours MatrixToImageWriter paints
// a QR code with, written from this app's callers.
package net.glxn.qrgen.android

/**
 * ARGB colours for set modules ([onColor]) and for the background ([offColor]). Black on white
 * by default.
 */
class MatrixToImageConfig @JvmOverloads constructor(
    val onColor: Int = BLACK,
    val offColor: Int = WHITE
) {

    companion object {
        const val BLACK = 0xFF000000.toInt()
        const val WHITE = 0xFFFFFFFF.toInt()
    }
}
