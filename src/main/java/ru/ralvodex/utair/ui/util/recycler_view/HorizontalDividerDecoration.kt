package ru.ralvodex.utair.ui.util.recycler_view

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.support.annotation.ColorRes
import android.support.v7.widget.RecyclerView
import ru.ralvodex.androidext.dpToPxF
import ru.ralvodex.utair.ui.util.dpToPxF
import ru.ralvodex.utair.ui.util.getColorCompat

/**
 * Draws a horizontal line along the bottom of attached children, inset by the given dp margins and
 * drawn over the item content.
 */
class HorizontalDividerDecoration(
    resources: Resources,
    @ColorRes colorRes: Int,
    leftMarginDp: Int = 0,
    rightMarginDp: Int = 0,
    dividerHeightDp: Float = 1F,
    private val startItemIndex: Int = 0
) : RecyclerView.ItemDecoration() {
    private val leftMarginPx = resources.dpToPxF(leftMarginDp)
    private val rightMarginPx = resources.dpToPxF(rightMarginDp)
    private val dividerHeightPx = resources.dpToPxF(dividerHeightDp)
    /**
     * The stroke width makes the line as thick as the divider height, in pixels.
     */
    private val dividerPaint = Paint().apply {
        strokeWidth = dividerHeightPx
        color = resources.getColorCompat(colorRes)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The last child gets no divider
        val endItemIndex = parent.childCount - 2
        // Indices are positions among currently attached children, not adapter positions; with 3
        // children and startItemIndex 0 this draws under children 0 and 1, and with fewer than 2
        // children nothing is drawn.
        for (index in startItemIndex..endItemIndex) {
            val child = parent.getChildAt(index)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Lifts the line by its own height from the bottom of the child's margin.
            val y = child.bottom + params.bottomMargin - dividerHeightPx
            val startX = child.left + params.leftMargin + leftMarginPx
            val stopX = child.right - params.rightMargin - rightMarginPx
            canvas.drawLine(startX, y, stopX, y, dividerPaint)
        }
    }
}
