/*
 * Runs a RecyclerView's item animations in phases: animateRemove, animateAdd, animateMove and
 * animateChange only record start values and queue the holder, and runPendingAnimations then
 * starts removals, then moves and changes, then additions, each phase posted after the earlier
 * ones' durations. Each phase tracks its holders in three kinds of list: pending (queued, not
 * scheduled), batch lists (scheduled, not yet started) and running lists (animation started,
 * emptied by end listeners). isRunning checks all of them, and dispatchFinishedWhenDone reports
 * the end to the RecyclerView once all are empty. endAnimation and endAnimations jump a holder or
 * everything to its final state by removing it from every list and sending the matching finished
 * callbacks.
 */
package ru.ralvodex.utair.ui.util.itemanimator

import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import ru.ralvodex.utair.ui.util.clearAllAnimationEffects

/**
 * An item animator that runs like the default one (removals first, then moves and changes
 * together, then additions), but leaves the add and remove animations to subclasses:
 * [animateAddImpl] and [animateRemoveImpl] animate one holder's view, after [preAnimateAddImpl] and
 * [preAnimateRemoveImpl] have set its starting values. A holder that is an [AnimateViewHolder]
 * animates itself instead. Each item starts after a delay that grows with its position
 * ([getAddDelay], [getRemoveDelay]).
 */
abstract class BaseItemAnimator : SimpleItemAnimator() {

    /**
     * Filled by the animate* calls of one layout pass and emptied by runPendingAnimations or by
     * endAnimation and endAnimations.
     */
    private val mPendingRemovals = ArrayList<RecyclerView.ViewHolder>()
    private val mPendingAdditions = ArrayList<RecyclerView.ViewHolder>()
    private val mPendingMoves = ArrayList<MoveInfo>()
    private val mPendingChanges = ArrayList<ChangeInfo>()

    /**
     * Batches handed to a runnable that may run later. The runnable starts a batch only if it can
     * still remove it here, so endAnimation and endAnimations cancel a scheduled batch by emptying
     * or removing it first.
     */
    private val mAdditionsList = ArrayList<ArrayList<RecyclerView.ViewHolder>>()
    private val mMovesList = ArrayList<ArrayList<MoveInfo>>()
    private val mChangesList = ArrayList<ArrayList<ChangeInfo>>()

    /**
     * Holders whose add or remove animation is running; the listeners take a holder out when its
     * animation ends.
     */
    val mAddAnimations = ArrayList<RecyclerView.ViewHolder>()
    val mRemoveAnimations = ArrayList<RecyclerView.ViewHolder>()
    /**
     * Holders whose move or change animation has started; each is removed by the end listener set
     * in animateMoveImpl or animateChangeImpl.
     */
    private val mMoveAnimations = ArrayList<RecyclerView.ViewHolder>()
    private val mChangeAnimations = ArrayList<RecyclerView.ViewHolder>()

    protected var mInterpolator: Interpolator = DecelerateInterpolator()

    /**
     * fromX and fromY already include any translation the view had when the move was queued.
     */
    private class MoveInfo(
            val holder: RecyclerView.ViewHolder,
            val fromX: Int,
            val fromY: Int,
            val toX: Int,
            val toY: Int
    )

    /**
     * Either holder is set to null once its side of the change has been ended; an entry with both
     * null is dropped.
     */
    private class ChangeInfo(
            var oldHolder: RecyclerView.ViewHolder?,
            var newHolder: RecyclerView.ViewHolder?,
            val fromX: Int,
            val fromY: Int,
            val toX: Int,
            val toY: Int
    )

    /**
     * With change animations off, the RecyclerView reuses the same holder when an item's content
     * changes, so animateChange takes its oldHolder === newHolder branch.
     */
    init {
        supportsChangeAnimations = false
    }

    /**
     * Ends an add animation: the view is reset and the animator told that the holder is done.
     */
    inner class DefaultAddVpaListener(private val mViewHolder: RecyclerView.ViewHolder) : VpaListenerAdapter {

        /**
         * Used for holders that are AnimateViewHolder; see doAnimateAdd.
         */
        override fun onAnimationStart(view: View) {
            dispatchAddStarting(mViewHolder)
        }

        override fun onAnimationCancel(view: View) {
            view.clearAllAnimationEffects()
        }

        /**
         * Cancelled animations also end here, so the finished callback and removal from
         * mAddAnimations happen in both cases.
         */
        override fun onAnimationEnd(view: View) {
            view.clearAllAnimationEffects()
            dispatchAddFinished(mViewHolder)
            mAddAnimations.remove(mViewHolder)
            dispatchFinishedWhenDone()
        }
    }

    /**
     * Runs while the add is queued, before any animation starts, so the view can be set to its
     * starting look (for instance hidden) and not flash in its final state.
     */
    protected open fun preAnimateAddImpl(holder: RecyclerView.ViewHolder) {}

    protected open fun preAnimateRemoveImpl(holder: RecyclerView.ViewHolder) {}

    /**
     * The add stays counted in mAddAnimations until a listener removes it, so the animation
     * started here needs a listener that does so, like DefaultAddVpaListener; otherwise isRunning
     * stays true.
     */
    protected abstract fun animateAddImpl(holder: RecyclerView.ViewHolder)

    protected abstract fun animateRemoveImpl(holder: RecyclerView.ViewHolder)

    /**
     * A quarter of the remove duration for each position before the holder's old one.
     */
    protected fun getRemoveDelay(holder: RecyclerView.ViewHolder): Long =
            Math.abs(holder.oldPosition * removeDuration / 4)

    /**
     * A quarter of the add duration for each position before the holder's.
     */
    protected fun getAddDelay(holder: RecyclerView.ViewHolder): Long =
            Math.abs(holder.adapterPosition * addDuration / 4)

    /**
     * Worked example for the phases: with removeDuration 120, moveDuration 250 and changeDuration
     * 250 and every kind pending, removals start now, moves and changes at 120 ms and additions at
     * 120 + max(250, 250) = 370 ms.
     */
    override fun runPendingAnimations() {
        val removalsPending = mPendingRemovals.isNotEmpty()
        val movesPending = mPendingMoves.isNotEmpty()
        val changesPending = mPendingChanges.isNotEmpty()
        val additionsPending = mPendingAdditions.isNotEmpty()
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return
        }
        // First, remove stuff
        for (holder in mPendingRemovals) {
            // Removals are not batched: they start at once, and the per-item delay from
            // getRemoveDelay is left to the implementation.
            doAnimateRemove(holder)
        }
        mPendingRemovals.clear()
        // Next, move stuff
        if (movesPending) {
            // A copy, so pending moves can be cleared and new ones queued while this batch waits.
            val moves = ArrayList(mPendingMoves)
            mMovesList.add(moves)
            mPendingMoves.clear()
            val mover = Runnable {
                // False when endAnimation or endAnimations removed the batch before the runnable
                // ran; the batch must then not start.
                if (mMovesList.remove(moves)) {
                    for (moveInfo in moves) {
                        animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY, moveInfo.toX, moveInfo.toY)
                    }
                    moves.clear()
                }
            }
            if (removalsPending) {
                // Any view of the batch serves to post on; the runnable animates the whole batch.
                ViewCompat.postOnAnimationDelayed(moves[0].holder.itemView, mover, removeDuration)
            } else {
                mover.run()
            }
        }
        // Next, change stuff, to run in parallel with move animations
        if (changesPending) {
            val changes = ArrayList(mPendingChanges)
            mChangesList.add(changes)
            mPendingChanges.clear()
            val changer = Runnable {
                if (mChangesList.remove(changes)) {
                    for (change in changes) {
                        animateChangeImpl(change)
                    }
                    changes.clear()
                }
            }
            if (removalsPending) {
                ViewCompat.postOnAnimationDelayed(changes[0].oldHolder!!.itemView, changer, removeDuration)
            } else {
                changer.run()
            }
        }
        // Next, add stuff
        if (additionsPending) {
            val additions = ArrayList(mPendingAdditions)
            mAdditionsList.add(additions)
            mPendingAdditions.clear()
            val adder = Runnable {
                if (mAdditionsList.remove(additions)) {
                    for (holder in additions) {
                        doAnimateAdd(holder)
                    }
                    additions.clear()
                }
            }
            if (removalsPending || movesPending || changesPending) {
                val removeDuration = if (removalsPending) removeDuration else 0
                val moveDuration = if (movesPending) moveDuration else 0
                val changeDuration = if (changesPending) changeDuration else 0
                // Moves and changes run side by side, so additions wait for the longer of the two,
                // after the removals.
                val totalDelay = removeDuration + Math.max(moveDuration, changeDuration)
                ViewCompat.postOnAnimationDelayed(additions[0].itemView, adder, totalDelay)
            } else {
                adder.run()
            }
        }
    }

    private fun preAnimateRemove(holder: RecyclerView.ViewHolder) {
        holder.itemView.clearAllAnimationEffects()
        // A holder that is an AnimateViewHolder sets its own start values; the animator's hooks
        // are skipped for it.
        if (holder is AnimateViewHolder) {
            holder.preAnimateRemoveImpl(holder)
        } else {
            preAnimateRemoveImpl(holder)
        }
    }

    private fun preAnimateAdd(holder: RecyclerView.ViewHolder) {
        holder.itemView.clearAllAnimationEffects()
        if (holder is AnimateViewHolder) {
            holder.preAnimateAddImpl(holder)
        } else {
            preAnimateAddImpl(holder)
        }
    }

    /**
     * Adds the holder to mRemoveAnimations after starting, so isRunning reports the remove until a
     * listener takes it out.
     */
    private fun doAnimateRemove(holder: RecyclerView.ViewHolder) {
        if (holder is AnimateViewHolder) {
            holder.animateRemoveImpl(holder, DefaultRemoveVpaListener(this, holder))
        } else {
            animateRemoveImpl(holder)
        }
        mRemoveAnimations.add(holder)
    }

    private fun doAnimateAdd(holder: RecyclerView.ViewHolder) {
        if (holder is AnimateViewHolder) {
            holder.animateAddImpl(holder, DefaultAddVpaListener(holder))
        } else {
            animateAddImpl(holder)
        }
        mAddAnimations.add(holder)
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // Ends any earlier animation of the holder first, so the start values set next are not
        // overwritten by a running animation reaching its end.
        endAnimation(holder)
        preAnimateRemove(holder)
        mPendingRemovals.add(holder)
        // True tells the RecyclerView that runPendingAnimations must be called to start this
        // animation.
        return true
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        preAnimateAdd(holder)
        mPendingAdditions.add(holder)
        return true
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        val view = holder.itemView
        // Adds the current translation, so a view caught in the middle of an earlier move starts
        // from where it is drawn. Example: fromY 100 with translationY 20 gives startY 120; with
        // toY 200, deltaY is 80.
        val startX = fromX + view.translationX.toInt()
        val startY = fromY + view.translationY.toInt()
        endAnimation(holder)
        val deltaX = toX - startX
        val deltaY = toY - startY
        // Nothing to move: the holder is reported finished at once and false means
        // runPendingAnimations is not needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder)
            return false
        }
        if (deltaX != 0) {
            // The view already sits at its new layout position; the negative translation draws it
            // at the old one (translationY -80 in the example) and the animation brings it back to
            // 0.
            view.translationX = -deltaX.toFloat()
        }
        if (deltaY != 0) {
            view.translationY = -deltaY.toFloat()
        }
        mPendingMoves.add(MoveInfo(holder, startX, startY, toX, toY))
        return true
    }

    /**
     * ViewCompat.animate returns the same animator for a view, so the targets set here and the
     * duration and listener set below form one animation.
     */
    private fun animateMoveImpl(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int) {
        val view = holder.itemView
        val deltaX = toX - fromX
        val deltaY = toY - fromY
        if (deltaX != 0) {
            ViewCompat.animate(view).translationX(0f)
        }
        if (deltaY != 0) {
            ViewCompat.animate(view).translationY(0f)
        }
        mMoveAnimations.add(holder)
        val animation = ViewCompat.animate(view)
        animation.setDuration(moveDuration).setListener(object : VpaListenerAdapter {
            override fun onAnimationStart(view: View) {
                dispatchMoveStarting(holder)
            }

            // Jumps to the final position; onAnimationEnd still runs after a cancel and does the
            // bookkeeping.
            override fun onAnimationCancel(view: View) {
                if (deltaX != 0) {
                    view.translationX = 0f
                }
                if (deltaY != 0) {
                    view.translationY = 0f
                }
            }

            override fun onAnimationEnd(view: View) {
                // The listener is cleared because the view's animator is shared, so it does not
                // fire for a later animation of this view.
                animation.setListener(null)
                dispatchMoveFinished(holder)
                mMoveAnimations.remove(holder)
                dispatchFinishedWhenDone()
            }
        }).start()
    }

    override fun animateChange(
            oldHolder: RecyclerView.ViewHolder,
            newHolder: RecyclerView.ViewHolder,
            fromX: Int,
            fromY: Int,
            toX: Int,
            toY: Int
    ): Boolean {
        if (oldHolder === newHolder) {
            // A holder reused for its own change only moves.
            return animateMove(oldHolder, fromX, fromY, toX, toY)
        }
        // The old view's translation and alpha are saved because endAnimation can reset them, and
        // the change must start from where the view is drawn now.
        val prevTranslationX = oldHolder.itemView.translationX
        val prevTranslationY = oldHolder.itemView.translationY
        val prevAlpha = oldHolder.itemView.alpha
        endAnimation(oldHolder)
        // The offset subtracts the old view's translation, so the new view starts where the old
        // one is drawn. Example: from 0 to 50 with a translation of 10 gives a delta of 40 and a
        // start translation of -40.
        val deltaX = (toX - fromX - prevTranslationX).toInt()
        val deltaY = (toY - fromY - prevTranslationY).toInt()
        // recover prev translation state after ending animation
        oldHolder.itemView.translationX = prevTranslationX
        oldHolder.itemView.translationY = prevTranslationY
        oldHolder.itemView.alpha = prevAlpha
        endAnimation(newHolder)
        // The new view starts on top of the old one, invisible, and slides to 0 while fading in.
        newHolder.itemView.translationX = -deltaX.toFloat()
        newHolder.itemView.translationY = -deltaY.toFloat()
        newHolder.itemView.alpha = 0f
        mPendingChanges.add(ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY))
        return true
    }

    private fun animateChangeImpl(changeInfo: ChangeInfo) {
        val oldHolder = changeInfo.oldHolder
        val newHolder = changeInfo.newHolder
        if (oldHolder != null) {
            mChangeAnimations.add(oldHolder)
            // The old view slides by the full layout offset while fading out, following the new
            // view.
            val oldViewAnimation = ViewCompat.animate(oldHolder.itemView).setDuration(changeDuration)
            oldViewAnimation.translationX((changeInfo.toX - changeInfo.fromX).toFloat())
            oldViewAnimation.translationY((changeInfo.toY - changeInfo.fromY).toFloat())
            oldViewAnimation.alpha(0f).setListener(object : VpaListenerAdapter {
                override fun onAnimationStart(view: View) {
                    dispatchChangeStarting(oldHolder, true)
                }

                override fun onAnimationEnd(view: View) {
                    oldViewAnimation.setListener(null)
                    // Alpha and translation are reset so the view, if reused, is not left faded or
                    // offset.
                    view.alpha = 1f
                    view.translationX = 0f
                    view.translationY = 0f
                    dispatchChangeFinished(oldHolder, true)
                    mChangeAnimations.remove(oldHolder)
                    dispatchFinishedWhenDone()
                }
            }).start()
        }
        if (newHolder != null) {
            mChangeAnimations.add(newHolder)
            val newViewAnimation = ViewCompat.animate(newHolder.itemView)
            newViewAnimation.translationX(0f).translationY(0f).setDuration(changeDuration)
                    .alpha(1f).setListener(object : VpaListenerAdapter {
                        override fun onAnimationStart(view: View) {
                            dispatchChangeStarting(newHolder, false)
                        }

                        override fun onAnimationEnd(view: View) {
                            newViewAnimation.setListener(null)
                            view.alpha = 1f
                            view.translationX = 0f
                            view.translationY = 0f
                            dispatchChangeFinished(newHolder, false)
                            mChangeAnimations.remove(newHolder)
                            dispatchFinishedWhenDone()
                        }
                    }).start()
        }
    }

    /**
     * Goes backwards because entries are removed while looping; an entry goes only once both its
     * holders are ended.
     */
    private fun endChangeAnimation(infoList: MutableList<ChangeInfo>, item: RecyclerView.ViewHolder) {
        for (i in infoList.indices.reversed()) {
            val changeInfo = infoList[i]
            if (endChangeAnimationIfNecessary(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    infoList.remove(changeInfo)
                }
            }
        }
    }

    private fun endChangeAnimationIfNecessary(changeInfo: ChangeInfo) {
        changeInfo.oldHolder?.let { endChangeAnimationIfNecessary(changeInfo, it) }
        changeInfo.newHolder?.let { endChangeAnimationIfNecessary(changeInfo, it) }
    }

    /**
     * Returns whether the holder belongs to this change; if so, its reference is cleared, its view
     * reset to full alpha and no translation, and the finished callback tells whether it was the
     * old holder.
     */
    private fun endChangeAnimationIfNecessary(changeInfo: ChangeInfo, item: RecyclerView.ViewHolder): Boolean {
        var oldItem = false
        if (changeInfo.newHolder === item) {
            changeInfo.newHolder = null
        } else if (changeInfo.oldHolder === item) {
            changeInfo.oldHolder = null
            oldItem = true
        } else {
            return false
        }
        item.itemView.alpha = 1f
        item.itemView.translationX = 0f
        item.itemView.translationY = 0f
        dispatchChangeFinished(item, oldItem)
        return true
    }

    /**
     * Ends this holder's animation of every kind and phase: running ones through the cancel,
     * queued and scheduled ones by taking them out of their lists with the finished callbacks.
     */
    override fun endAnimation(item: RecyclerView.ViewHolder) {
        val view = item.itemView
        // this will trigger end callback which should set properties to their target values.
        ViewCompat.animate(view).cancel()
        for (i in mPendingMoves.indices.reversed()) {
            val moveInfo = mPendingMoves[i]
            if (moveInfo.holder === item) {
                view.translationY = 0f
                view.translationX = 0f
                dispatchMoveFinished(item)
                mPendingMoves.removeAt(i)
            }
        }
        endChangeAnimation(mPendingChanges, item)
        if (mPendingRemovals.remove(item)) {
            view.clearAllAnimationEffects()
            dispatchRemoveFinished(item)
        }
        if (mPendingAdditions.remove(item)) {
            view.clearAllAnimationEffects()
            dispatchAddFinished(item)
        }
        // A scheduled batch left empty is removed, so its runnable finds nothing and starts
        // nothing.
        for (i in mChangesList.indices.reversed()) {
            val changes = mChangesList[i]
            endChangeAnimation(changes, item)
            if (changes.isEmpty()) {
                mChangesList.removeAt(i)
            }
        }
        // A holder has at most one move per batch, so the inner loop stops at the first match.
        for (i in mMovesList.indices.reversed()) {
            val moves = mMovesList[i]
            for (j in moves.indices.reversed()) {
                val moveInfo = moves[j]
                if (moveInfo.holder === item) {
                    view.translationY = 0f
                    view.translationX = 0f
                    dispatchMoveFinished(item)
                    moves.removeAt(j)
                    if (moves.isEmpty()) {
                        mMovesList.removeAt(i)
                    }
                    break
                }
            }
        }
        for (i in mAdditionsList.indices.reversed()) {
            val additions = mAdditionsList[i]
            if (additions.remove(item)) {
                view.clearAllAnimationEffects()
                dispatchAddFinished(item)
                if (additions.isEmpty()) {
                    mAdditionsList.removeAt(i)
                }
            }
        }
        // animations should be ended by the cancel above.
        dispatchFinishedWhenDone()
    }

    /**
     * True while any holder is queued, scheduled or animating in any phase.
     */
    override fun isRunning(): Boolean {
        return mPendingAdditions.isNotEmpty() ||
                mPendingChanges.isNotEmpty() ||
                mPendingMoves.isNotEmpty() ||
                mPendingRemovals.isNotEmpty() ||
                mMoveAnimations.isNotEmpty() ||
                mRemoveAnimations.isNotEmpty() ||
                mAddAnimations.isNotEmpty() ||
                mChangeAnimations.isNotEmpty() ||
                mMovesList.isNotEmpty() ||
                mAdditionsList.isNotEmpty() ||
                mChangesList.isNotEmpty()
    }

    /**
     * Tells the RecyclerView that all animations are done, once nothing is pending or running.
     */
    fun dispatchFinishedWhenDone() {
        // Called at the end of each phase's listener, so the RecyclerView hears about the end
        // once, when the last animation stops.
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    /**
     * Ends all animations at once: pending entries get their finished callbacks first, then
     * scheduled batches are emptied, then running animations are cancelled so their listeners
     * finish them.
     */
    override fun endAnimations() {
        for (i in mPendingMoves.indices.reversed()) {
            val item = mPendingMoves[i]
            val view = item.holder.itemView
            view.translationY = 0f
            view.translationX = 0f
            dispatchMoveFinished(item.holder)
            mPendingMoves.removeAt(i)
        }
        for (i in mPendingRemovals.indices.reversed()) {
            dispatchRemoveFinished(mPendingRemovals[i])
            mPendingRemovals.removeAt(i)
        }
        for (i in mPendingAdditions.indices.reversed()) {
            val item = mPendingAdditions[i]
            item.itemView.clearAllAnimationEffects()
            dispatchAddFinished(item)
            mPendingAdditions.removeAt(i)
        }
        for (i in mPendingChanges.indices.reversed()) {
            endChangeAnimationIfNecessary(mPendingChanges[i])
        }
        mPendingChanges.clear()
        // If nothing was scheduled or running, clearing the pending lists was all that was needed.
        if (!isRunning) {
            return
        }
        for (i in mMovesList.indices.reversed()) {
            val moves = mMovesList[i]
            for (j in moves.indices.reversed()) {
                val moveInfo = moves[j]
                val view = moveInfo.holder.itemView
                view.translationY = 0f
                view.translationX = 0f
                dispatchMoveFinished(moveInfo.holder)
                moves.removeAt(j)
                if (moves.isEmpty()) {
                    mMovesList.remove(moves)
                }
            }
        }
        for (i in mAdditionsList.indices.reversed()) {
            val additions = mAdditionsList[i]
            for (j in additions.indices.reversed()) {
                val item = additions[j]
                item.itemView.alpha = 1f
                dispatchAddFinished(item)
                // the removal may already have happened while the animation finished
                if (j < additions.size) {
                    additions.removeAt(j)
                }
                if (additions.isEmpty()) {
                    mAdditionsList.remove(additions)
                }
            }
        }
        for (i in mChangesList.indices.reversed()) {
            val changes = mChangesList[i]
            for (j in changes.indices.reversed()) {
                endChangeAnimationIfNecessary(changes[j])
                if (changes.isEmpty()) {
                    mChangesList.remove(changes)
                }
            }
        }
        // Cancelling fires the end listeners, which remove holders from these lists; the backwards
        // loop in cancelAll keeps the indices valid while that happens.
        cancelAll(mRemoveAnimations)
        cancelAll(mMoveAnimations)
        cancelAll(mAddAnimations)
        cancelAll(mChangeAnimations)
        dispatchAnimationsFinished()
    }

    private fun cancelAll(viewHolders: List<RecyclerView.ViewHolder>) {
        for (i in viewHolders.indices.reversed()) {
            ViewCompat.animate(viewHolders[i].itemView).cancel()
        }
    }
}
