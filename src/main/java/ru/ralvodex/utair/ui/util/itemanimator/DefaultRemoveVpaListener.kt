/*
 * Listens to one holder's remove animation. Its start is reported to itemAnimator. A cancel only
 * clears the view's animation effects, and the end also reports the finish.
 */
package ru.ralvodex.utair.ui.util.itemanimator

import android.support.v7.widget.RecyclerView
import android.view.View
import ru.ralvodex.utair.ui.util.clearAllAnimationEffects

class DefaultRemoveVpaListener(
  private val itemAnimator: BaseItemAnimator,
  private val mViewHolder: RecyclerView.ViewHolder
) : VpaListenerAdapter {

  override fun onAnimationStart(view: View) {
    itemAnimator.dispatchRemoveStarting(mViewHolder)
  }

  override fun onAnimationCancel(view: View) {
    view.clearAllAnimationEffects()
  }

  override fun onAnimationEnd(view: View) {
    view.clearAllAnimationEffects()
    itemAnimator.dispatchRemoveFinished(mViewHolder)
    // The holder is dropped before the next call, so dispatchFinishedWhenDone sees
    // mRemoveAnimations without it.
    itemAnimator.mRemoveAnimations.remove(mViewHolder)
    itemAnimator.dispatchFinishedWhenDone()
  }

}
