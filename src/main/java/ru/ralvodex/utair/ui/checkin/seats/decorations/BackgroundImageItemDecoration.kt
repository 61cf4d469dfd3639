/*
 * Draws one image behind a RecyclerView, centred in the blank area below its lowest visible child,
 * but only when that area can hold the image plus a margin on each side.
 */
package ru.ralvodex.utair.ui.checkin.seats.decorations

import android.content.Context
import android.graphics.Canvas
import android.support.annotation.DrawableRes
import android.support.v7.widget.RecyclerView
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.util.children
import ru.ralvodex.utair.ui.util.getDrawableCompat
import ru.ralvodex.utair.ui.util.setIntrinsicBounds

class BackgroundImageItemDecoration(
    context: Context,
    @DrawableRes private val drawableResource: Int
) : RecyclerView.ItemDecoration() {

    private val drawable = context.resources.getDrawableCompat(drawableResource)!!.also {
        it.setIntrinsicBounds()
    }
    private val verticalMargin = context.resources.dpToPx(16)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The lowest child is the one with the largest bottom edge. With no children, listBottomY
        // falls back to 0 and the whole height counts as empty.
        val lastVisibleChild = parent.children().maxByOrNull { it.bottom }
        val listBottomY = lastVisibleChild?.let{ it.bottom - it.paddingBottom } ?: 0
        val emptySpaceHeight = parent.height - listBottomY
        // Draw the image centered in the empty space below the list, only if it fits with margins
        if (emptySpaceHeight > verticalMargin * 2 + drawable.bounds.height()) {
            c.save()
            val left = (parent.width - drawable.bounds.width()) / 2f
            // For example, with parent height 1000, listBottomY 600 and an image 100 tall, the
            // empty space is 400, so top = 600 + 150 = 750.
            val top = listBottomY + (emptySpaceHeight - drawable.bounds.height()) / 2f
            c.translate(left, top)
            drawable.draw(c)
            c.restore()
        }
    }
}
