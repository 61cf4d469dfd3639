/*
 * Draws a vertical list of passenger rows and connects adjacent rows that are paired in
 * linkedItems with a vertical line. Rows are added through the tagged addView, and onDraw reads
 * each row's tag back as its identifier. Line colour depends on the selection set kept by
 * setSelected. Every change to links, margin or selection calls invalidate, so the lines are
 * recomputed on each draw.
 */
package ru.ralvodex.utair.ui.checkin.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.dpToPxF
import ru.ralvodex.utair.ui.util.getColorCompat

class CheckInPassengerLayout<T> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Pairs are checked in both directions, so one entry per pair is enough. A key can map to only
     * one partner.
     */
    var linkedItems: Map<T, T> = emptyMap()
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Horizontal position in pixels shared by every connector line. It is first set from the XML
     * attribute in init.
     */
    var linkMarginStart: Float = 0F
        set(value) {
            field = value
            invalidate()
        }


    /**
     * A connector is highlighted when either of its two ends is in this set.
     */
    private val selectedItems: MutableSet<T> = mutableSetOf()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linkNormalColor: Int
    private val linkSelectedColor: Int

    init {
        orientation = LinearLayout.VERTICAL
        // A LinearLayout skips onDraw by default, so without this call no connector would ever be
        // drawn.
        setWillNotDraw(false)

        context.obtainStyledAttributes(attrs, R.styleable.CheckInPassengerLayout).run {
            linkMarginStart = getDimension(R.styleable.CheckInPassengerLayout_linkMarginStart, 0F)
            recycle()
        }

        linkNormalColor = Color.rgb(216, 221, 228)
        linkSelectedColor = resources.getColorCompat(R.color.colorAccent)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.dpToPxF(1.5f)
    }

    /**
     * The tag is the only way onDraw can identify a row. Every child must be a
     * CheckInPassengerView carrying a T tag, otherwise the casts in onDraw fail.
     */
    fun addView(view: View, layoutParams: LinearLayout.LayoutParams, tag: T) {
        view.tag = tag
        super.addView(view, layoutParams)
    }

    fun setSelected(item: T, selected: Boolean) {
        if (selected) {
            selectedItems.add(item)
        } else {
            selectedItems.remove(item)
        }

        invalidate()
    }

    fun setSelected(ids: List<T>, selected: Boolean) {
        if (selected) {
            selectedItems.addAll(ids)
        } else {
            selectedItems.removeAll(ids)
        }

        invalidate()
    }


    override fun onDraw(canvas: Canvas) {
        if (childCount > 1 && linkedItems.isNotEmpty()) {
            // Connect neighbouring linked passengers with a vertical line between their check icons
            for (i in 1..(childCount - 1)) {
                val topView = getChildAt(i - 1) as CheckInPassengerView
                val bottomView = getChildAt(i) as CheckInPassengerView

                val topViewId = topView.tag as T
                val bottomViewId = bottomView.tag as T

                // Example: with linkedItems = {A to B}, rows ordered A then B are linked, and so
                // are rows ordered B then A through the reverse lookup. Only neighbours are
                // compared, so rows A and C with B between them get no line.
                val isLinked = linkedItems[topViewId] == bottomViewId
                        || linkedItems[bottomViewId] == topViewId

                if (isLinked) {
                    val isSelected = selectedItems.contains(topViewId) ||
                            selectedItems.contains(bottomViewId)

                    val color = if (isSelected) linkSelectedColor else linkNormalColor
                    paint.color = color

                    val x = linkMarginStart
                    // The line runs from the bottom of the upper row's icon to the top of the
                    // lower row's icon. The row's top is added to the icon edge to place it in
                    // this layout's coordinates.
                    val startPointY = topView.top + topView.checkIconView.bottom.toFloat()
                    val endPointY = bottomView.top + bottomView.checkIconView.top.toFloat()

                    canvas.drawLine(x, startPointY, x, endPointY, paint)
                }
            }
        }

        // Children are drawn after onDraw, so rows paint over the lines wherever they overlap.
        super.onDraw(canvas)
    }
}
