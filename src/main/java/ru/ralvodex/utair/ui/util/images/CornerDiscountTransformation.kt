/*
 * Picasso transformation that copies the image, paints a filled triangle over its top-right corner
 * and writes the truncated discount inside it, turned 45 degrees; the triangle's size comes from
 * the text height plus padding.
 */
package ru.ralvodex.utair.ui.util.images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.TextPaint
import com.squareup.picasso.Transformation
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.createTextPaint
import ru.ralvodex.utair.ui.util.getColorCompat
import kotlin.math.sqrt

class CornerDiscountTransformation(
        private val context: Context, private val discount: Float?) : Transformation {

    private val paint: Paint = Paint().apply {
        color = context.getColorCompat(R.color.secondary_accent)
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
    }

    private val textPaint = createTextPaint(context, R.style.TextAppearance_Utair_Body1, R.color.white).apply {
        textAlign = Paint.Align.CENTER
    }

    override fun transform(source: Bitmap): Bitmap {
        // A null or non-positive discount returns the image untouched.
        if (discount == null || discount <= 0f) {
            return source
        }

        val bitmap = source.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)

        val textMetrics = textPaint.fontMetrics
        val textHeight = textMetrics.descent - textMetrics.ascent
        val padding = context.dpToPx(12)
        val side = textHeight + padding * 2
        // Each leg is side·√2, so the hypotenuse lies side away from the corner; e.g. side 48
        // gives legs of about 67.9.
        val offset = (side * 2 / sqrt(2.0)).toFloat()

        val bitmapWidth = source.width.toFloat()
        val path = Path().apply {
            moveTo(bitmapWidth - offset, 0f)
            lineTo(bitmapWidth, 0f)
            lineTo(bitmapWidth, offset)
            lineTo(bitmapWidth - offset, 0f)
            close()
        }

        canvas.drawPath(path, paint)

        // This point lies on the corner's diagonal, side/2 from the corner, e.g. 24 for side 48.
        val textOffset = (sqrt(2.0) / 2 * (side / 2f)).toFloat()
        val textX = bitmapWidth - textOffset
        val textY = textOffset

        canvas.save()
        canvas.rotate(45F, textX, textY)
        canvas.drawText("-${discount.toInt()}%",
                textX,
                textY - (textMetrics.descent + textMetrics.ascent) / 2f + padding / 2,
                textPaint)
        canvas.restore()

        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (source != bitmap) {
            source.recycle()
        }
        return bitmap
    }

    /**
     * The discount is part of the key, so cached results for different amounts stay apart.
     */
    override fun key(): String = "discount (amount = $discount)"
}
