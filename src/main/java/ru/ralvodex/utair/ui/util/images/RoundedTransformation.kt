/*
 * Picasso transformation that redraws the image through a bitmap shader into a rounded rectangle,
 * or rounds only the right side.
 */
package ru.ralvodex.utair.ui.util.images

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

class RoundedTransformation(
        private val radius: Float? = null, private val applyRadiusToRightSideOnly : Boolean = false) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val paint = Paint().apply {
            isAntiAlias = true
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val output = Bitmap.createBitmap(source.width,
                source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // Without a radius, the corners use half the width and half the height, giving an ellipse.
        val rx = radius ?: source.width.toFloat() / 2
        val ry = radius ?: source.height.toFloat() / 2

        val w = source.width.toFloat()
        val h = source.height.toFloat()

        if (applyRadiusToRightSideOnly) {
            // The square left half covers the rounded rectangle's left corners: w 200 and rx 20
            // give a plain rectangle over 0–100 and a rounded one over 80–200, so rounding shows
            // only on the right.
            canvas.drawRect(RectF(0f, 0f, w / 2, h), paint)
            canvas.drawRoundRect(RectF(w / 2 - rx, 0f, w, h), rx, ry,
                    paint)
        } else {
            canvas.drawRoundRect(RectF(0f, 0f, w, h), rx, ry,
                    paint)
        }

        if (source != output) {
            source.recycle()
        }

        return output
    }

    /**
     * Both parameters go into the key, so Picasso caches each variant separately.
     */
    override fun key(): String = "rounded(radius=$radius, rightSideOnly=$applyRadiusToRightSideOnly)"
}
