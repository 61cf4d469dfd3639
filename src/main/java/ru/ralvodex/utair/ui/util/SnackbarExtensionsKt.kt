/*
 * Styles Snackbars with the snacks background and secondary70 action color before showing them,
 * and builds Snackbars whose close action dismisses them. Both show functions apply the same
 * styling.
 */
package ru.ralvodex.utair.ui.util

import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.view.View
import ru.ralvodex.utair.ui.R

inline fun Snackbar.showThemed() {
    view.setBackgroundResource(R.color.snacks)
    val context = view.context
    setActionTextColor(context.getColorCompat(R.color.secondary70))
    show()
}

inline fun Snackbar.showThemedError() {
    view.setBackgroundResource(R.color.snacks)
    val context = view.context
    setActionTextColor(context.getColorCompat(R.color.secondary70))
    show()
}

fun makeCloseableSnackbar(view: View, @StringRes textRes: Int, duration: Int = Snackbar.LENGTH_SHORT): Snackbar {
    // Resolves the string resource, then delegates; only this overload has a default duration.
    return makeCloseableSnackbar(view, view.context.getString(textRes), duration)
}

fun makeCloseableSnackbar(view: View, text: CharSequence, duration: Int): Snackbar {
    val snackbar = Snackbar.make(view, text, duration)
    // The listener captures this snackbar, so tapping close dismisses it.
    snackbar.setAction(R.string.action_close) { snackbar.dismiss() }
    return snackbar
}
