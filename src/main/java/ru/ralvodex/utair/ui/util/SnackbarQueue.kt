/*
 * Shows Snackbars one at a time, in the order they were scheduled. scheduleSnackbar adds a config
 * to the end of a deque and calls processNext. processNext builds and shows a bar for the head
 * only when the queue is not paused and no bar is current. The queue registers itself as each
 * shown bar's callback. onDismissed then removes the head, runs its listener and calls processNext
 * again. pause and resume only gate the display of the next entry: pause neither hides the bar on
 * screen nor drops queued entries.
 */
package ru.ralvodex.utair.ui.util

import android.content.res.Resources
import android.support.annotation.StringRes
import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.Snackbar
import android.view.View

import java.util.ArrayDeque

import timber.log.Timber

class SnackbarQueue(private val resources: Resources) : BaseTransientBottomBar.BaseCallback<Snackbar>() {

    /**
     * The head is the entry on screen, or the next one to show, and only onDismissed removes it.
     * The capacity of 5 is only a starting size, since ArrayDeque grows as needed.
     */
    private val queue = ArrayDeque<SnackConfig>(5)
    private var isPaused = false
    /**
     * This stays non-null from the moment processNext shows a bar until that same bar is
     * dismissed, and while it is set nothing else is shown.
     */
    private var currentSnack: Snackbar? = null
    private var nextId = 0

    init {
        Timber.d("creating snackbar queue")
    }

    fun scheduleSnackbar(
            view: View,
            @StringRes messageResId: Int,
            duration: Int,
            showCloseAction: Boolean,
            onDismiss: ((id: String) -> Unit)?
    ) = scheduleSnackbar(view, resources.getString(messageResId), duration, showCloseAction, onDismiss)

    // returns id of snackbar queue item
    fun scheduleSnackbar(
            view: View,
            message: CharSequence,
            duration: Int,
            showCloseAction: Boolean,
            onDismiss: ((id: String) -> Unit)?
    ): String {
        val last = queue.peekLast()
        // Only the last entry is checked for a duplicate message. Scheduling "A" then "A" keeps
        // one entry and returns its id, while "A", "B", "A" queues three. The last entry may be
        // the bar on screen, so repeating its message neither queues nor reshows it.
        if (last?.message == message) {
            Timber.d("queue contains scheduled snackbar with same message '$message', not scheduling another one")
            return last.id
        } else {
            val id = createId()
            queue.add(SnackConfig(id, view, message, duration, showCloseAction, onDismiss))
            Timber.d("scheduled snack: id='$id', message='${message}', total ${queue.size} snacks in queue")
            processNext()
            return id
        }
    }

    /**
     * The post-increment returns the current value before advancing, giving ids "0", "1", "2" and
     * so on, unique within this instance.
     */
    private fun createId() = nextId++.toString()

    fun pause() {
        if (isPaused) {
            Timber.d("snackbar queue already paused")
            return
        }
        Timber.d("pausing a snackbar queue")
        isPaused = true
    }

    fun resume() {
        if (!isPaused) {
            Timber.d("snackbar queue is already resumed")
            return
        }
        Timber.d("resuming a snackbar queue")
        isPaused = false
        processNext()
    }

    private fun processNext() {
        if (queue.isEmpty()) return
        if (isPaused) {
            Timber.d("queue is paused, contains ${queue.size} snacks")
            return
        }
        if (currentSnack != null) return

        // peekFirst leaves the head in the deque, so onDismissed can later remove it and read its
        // id and listener.
        val snackConfig = queue.peekFirst()
        val bar = if (snackConfig.showCloseAction) {
            makeCloseableSnackbar(snackConfig.view, snackConfig.message, snackConfig.duration)
        } else {
            Snackbar.make(snackConfig.view, snackConfig.message, snackConfig.duration)
        }
        Timber.d("showing snack: '${snackConfig.message}', $bar")
        currentSnack = bar
        // Registering this queue as the callback is what routes the dismissal to onDismissed and
        // advances the queue.
        bar.addCallback(this).showThemed()
    }

    interface Provider {
        fun scheduleSnackbar(
                @StringRes messageResId: Int,
                duration: Int,
                showCloseAction: Boolean = duration == Snackbar.LENGTH_INDEFINITE,
                onDismiss: ((id: String) -> Unit)? = null
        )

        fun scheduleSnackbar(
                message: CharSequence,
                duration: Int,
                showCloseAction: Boolean = duration == Snackbar.LENGTH_INDEFINITE,
                onDismiss: ((id: String) -> Unit)? = null
        )
    }

    override fun onDismissed(snackbar: Snackbar, event: Int) {
        // Callbacks from bars other than the current one are ignored, so the head is removed only
        // once per shown bar.
        if (snackbar != currentSnack) return // we don't nullify current snack for not current bars
        Timber.d("snack dismissed: '$currentSnack', $event, $snackbar")
        currentSnack = null
        // The head is removed before its listener runs. If the listener schedules another snack,
        // that snack is shown at once because currentSnack is already null, and the processNext
        // call below then returns early.
        val config = queue.removeFirst()
        config.dismissListener?.invoke(config.id)
        if (queue.isNotEmpty()) Timber.d("preparing to show next snack in queue")
        else Timber.d("snack queue is empty")
        processNext()
    }

    private data class SnackConfig(
            val id: String,
            val view: View,
            val message: CharSequence,
            val duration: Int,
            val showCloseAction: Boolean,
            val dismissListener: ((id: String) -> Unit)?
    )

}
