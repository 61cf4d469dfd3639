/*
 * Animates list items vertically. A removed item moves up by its own height while fading out. An
 * added item is first set one height above and transparent, then slides back to zero offset and
 * full opacity. Each run uses the animator's durations and per-holder delays, and adds also use
 * mInterpolator. Removal ends through DefaultRemoveVpaListener.
 */
package ru.ralvodex.utair.ui.util.itemanimator

import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView

class SlideInDownAnimator : BaseItemAnimator() {
  override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
    ViewCompat.animate(holder.itemView)
      .translationY(-holder.itemView.height.toFloat())
      .alpha(0f)
      .setDuration(removeDuration)
      .setListener(DefaultRemoveVpaListener(this, holder))
      .setStartDelay(getRemoveDelay(holder))
      .start()
  }

  override fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {
    // Example: a 48 px tall item starts at translationY -48 and alpha 0, the same values a removed
    // item ends at.
    holder.itemView.translationY = -holder.itemView.height.toFloat()
    holder.itemView.alpha = 0f
  }

  override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
    ViewCompat.animate(holder.itemView)
      .translationY(0f)
      .alpha(1f)
      .setDuration(addDuration)
      .setInterpolator(mInterpolator)
      .setListener(DefaultAddVpaListener(holder))
      .setStartDelay(getAddDelay(holder))
      .start()
  }

  override fun animateChange(
    oldHolder: RecyclerView.ViewHolder,
    holder: RecyclerView.ViewHolder,
    fromX: Int,
    fromY: Int,
    toX: Int,
    toY: Int
  ): Boolean {
    // Returning false schedules no change animation for changed items, so the change is finished
    // here, once per holder, and its holders can be recycled again.
    dispatchChangeFinished(oldHolder, true)
    if (holder !== oldHolder) dispatchChangeFinished(holder, false)
    return false
  }
}
