package ru.ralvodex.utair.ui.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard shown for the focused view of this activity, or for its window when no
 * view has focus.
 */
fun Activity.hideKeyboard() {
    hideKeyboard(currentFocus ?: window.decorView)
}

/**
 * Hides the soft keyboard shown for the window that [view] is attached to.
 */
fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Focuses this view and shows the soft keyboard for it, after [delayMillis] when given (for
 * instance to wait for a screen transition).
 */
fun View.showKeyboard(delayMillis: Long = 0) {
    requestFocus()
    postDelayed({
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }, delayMillis)
}
