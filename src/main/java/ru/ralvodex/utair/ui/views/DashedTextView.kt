/*
 * TextView with a horizontal stroke line through its vertical centre on both sides of the text,
 * leaving a 12dp gap next to the text. onMeasure rebuilds the path from the measured size,
 * horizontal gravity and text width. onDraw strokes it after the text is drawn.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.utair.ui.R

class DashedTextView : TextView {

    private val paint = Paint()
    private val path = Path()
    private val contentPadding: Float

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashedTextView)
        // The line colour falls back to pale_grey when no attribute is given.
        val dashColor = typedArray.getColor(R.styleable.DashedTextView_dash_color, ContextCompat.getColor(context, R.color.pale_grey))
        typedArray.recycle()

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = context.dpToPx(1).toFloat()
        paint.color = dashColor
        contentPadding = context.dpToPxF(12)
        // With this gravity the centred branch of onMeasure is used unless gravity is changed
        // later.
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The whole text is measured as one line, so the gap for wrapped text follows the full
        // string width.
        val textWidth = getPaint().measureText(text.toString())
        val height = measuredHeight.toFloat()
        val width = measuredWidth.toFloat()

        val paddingLeft = paddingLeft.toFloat()
        val paddingRight = paddingRight.toFloat()

        // The line runs at half the view height.
        val halfDashWidth = height / 2
        path.reset()
        // If the masked horizontal gravity matches none of these branches, the path stays empty
        // and no line is drawn.
        when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> {
                path.moveTo(0f, halfDashWidth)
                // The text starts at paddingLeft, so the left segment stops 12dp before it.
                path.lineTo(paddingLeft - contentPadding, halfDashWidth)
                path.moveTo(paddingLeft + textWidth + contentPadding, halfDashWidth)
                path.lineTo(width, halfDashWidth)

            }
            Gravity.CENTER_HORIZONTAL -> {
                // Example: width 300, text 100, gap 12 gives a left segment from 88 to 0 and a
                // right one from 212 to 300.
                path.moveTo(width / 2 - (textWidth / 2) - contentPadding, halfDashWidth)
                path.lineTo(0f, halfDashWidth)
                path.moveTo(width / 2 + (textWidth / 2) + contentPadding, halfDashWidth)
                path.lineTo(width, halfDashWidth)
            }
            Gravity.RIGHT -> {
                path.moveTo(0f, halfDashWidth)
                path.lineTo(width - (paddingRight + textWidth) - contentPadding, halfDashWidth)
                // This simplifies to width - paddingRight + contentPadding, which is 12dp past the
                // text's right edge.
                path.moveTo(width - (paddingRight + textWidth) + contentPadding + textWidth, halfDashWidth)
                path.lineTo(width, halfDashWidth)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

}
