/*
 * Draws a filled rounded rectangle across the whole bounds of a TextView before its text, giving a
 * pill-shaped label. The fill colour lives only in the Paint, and tariffColor reads and writes it
 * there.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.TextView
import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.utair.android.R

class TariffLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    /** Color of background */
    var tariffColor: Int
        set(value) {
            // The colour is stored in the Paint itself, and invalidate makes the next onDraw use
            // it.
            backgroundPaint.color = value
            invalidate()
        }
        get() = backgroundPaint.color

    private val rect = RectF()
    /**
     * Default fill until tariffColor is set; anti-aliasing smooths the rounded corners.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColorCompat(R.color.secondary70)
        style = Paint.Style.FILL
    }
    private val cornerRadius = context.dpToPxF(16)

    /**
     * The RectF is reused on each draw instead of allocated, and is refreshed from the current
     * size because the label may be resized.
     */
    override fun onDraw(canvas: Canvas) {
        rect.set(0F, 0F, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint)
        // Called after the background so the text is painted on top of it.
        super.onDraw(canvas)
    }
}
