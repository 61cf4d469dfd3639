/*
 * Draws a text view with a vertical line near its left edge, broken by a small stroked circle
 * level with the first line of text. onMeasure sets the circle's vertical centre and rebuilds the
 * path from the measured height. onDraw then strokes the path and the circle over the text drawn
 * by the base class, so the path holds real coordinates only after a measure pass.
 */
package ru.ralvodex.utair.ui.checkin.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.TextView
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.dpToPxF
import ru.ralvodex.utair.ui.util.getColorCompat

class CircleListItemTextView : TextView {
    private val paint: Paint = Paint()
    private val circlePaint: Paint = Paint()
    private val path: Path = Path()

    // in pixels
    private val circleRadius: Float
    private var circleCenterX: Float

    private var circleCenterY: Float = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The line and the circle share a 1dp stroke width but use different colours, and only the
        // circle is anti-aliased.
        val strokeWidth = context.dpToPxF(1f)
        paint.apply {
            style = Paint.Style.STROKE
            color = context.getColorCompat(R.color.linesColor)
            this.strokeWidth = strokeWidth
        }

        circlePaint.apply {
            style = Paint.Style.STROKE
            color = context.getColorCompat(R.color.colorAccent)
            this.strokeWidth = strokeWidth
            isAntiAlias = true
        }

        circleRadius = context.dpToPxF(4f)
        // The horizontal position is a fixed 12dp from the left edge and does not depend on
        // padding or text width.
        circleCenterX = context.dpToPxF(12f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The centre is the top padding plus half a line height, which lines it up with the first
        // text line; with 16px padding and a 20px line height the centre sits at 26px.
        circleCenterY = totalPaddingTop.toFloat() + lineHeight / 2
        configurePath(measuredHeight.toFloat())
    }

    // path consists of two separate lines, leaving a gap where the circle is drawn
    private fun configurePath(viewHeight: Float) {
        path.apply {
            // Resetting first keeps repeated measure passes from piling up old line segments.
            reset()
            moveTo(circleCenterX, 0F)
            lineTo(circleCenterX, circleCenterY - circleRadius)

            moveTo(circleCenterX, circleCenterY + circleRadius)
            lineTo(circleCenterX, viewHeight)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, circlePaint)
    }

}
