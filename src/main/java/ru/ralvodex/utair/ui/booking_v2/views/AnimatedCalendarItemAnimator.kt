package ru.ralvodex.utair.ui.booking_v2.views

import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Animates a day's new minimal price into its cell: the holder is rebound in place, so the
 * previous price (kept in minPricePrevView by [CalendarViewAdapter]) slides up and fades out
 * while the new one slides up into its place. Other changes are animated as by the default
 * animator.
 */
class AnimatedCalendarItemAnimator(private val adapter: CalendarViewAdapter) : DefaultItemAnimator() {

    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean =
        true

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        preInfo: ItemHolderInfo,
        postInfo: ItemHolderInfo
    ): Boolean {
        val holder = newHolder as? CalendarViewAdapter.ViewHolder
        if (oldHolder !== newHolder || holder == null || holder.adapterPosition !in 0 until adapter.itemCount ||
            holder.minPricePrevView.text.toString() == holder.minPriceView.text.toString()) {
            return super.animateChange(oldHolder, newHolder, preInfo, postInfo)
        }
        val prevView = holder.minPricePrevView
        val priceView = holder.minPriceView
        val shift = priceView.height.toFloat()
        prevView.animate().cancel()
        priceView.animate().cancel()

        prevView.visibility = View.VISIBLE
        prevView.alpha = 1f
        prevView.translationY = 0f
        prevView.animate()
            .translationY(-shift)
            .alpha(0f)
            .setDuration(changeDuration)
            .withEndAction {
                prevView.visibility = View.INVISIBLE
                prevView.translationY = 0f
                prevView.alpha = 1f
            }
            .start()

        priceView.alpha = 0f
        priceView.translationY = shift
        priceView.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(changeDuration)
            .withEndAction { dispatchAnimationFinished(holder) }
            .start()
        return false
    }
}
