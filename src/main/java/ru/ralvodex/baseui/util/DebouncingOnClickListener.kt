/*
 * Wraps a click callback so any click within one second of the last accepted click is dropped; the
 * extension installs that wrapper, or clears the listener when given null.
 */
package ru.ralvodex.baseui.util

import android.os.SystemClock
import android.view.View

private class DebouncingOnClickListener(private val targetListener: (View) -> Unit) : View.OnClickListener {

    private var lastClickTime = 0L
    private val debounceWindowMs = 1000

    override fun onClick(v: View) {
        val elapsed = SystemClock.elapsedRealtime() - lastClickTime
        // Rejected clicks leave lastClickTime unchanged, so the window is measured from the last
        // accepted click.
        if (elapsed < debounceWindowMs) return
        lastClickTime = SystemClock.elapsedRealtime()
        targetListener.invoke(v)
    }
}

fun View.setDebouncingOnClickListener(l: ((View) -> Unit)?) {
    if (l != null) setOnClickListener(DebouncingOnClickListener(l))
    else setOnClickListener(null)
}
