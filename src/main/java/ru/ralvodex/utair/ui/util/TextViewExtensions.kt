/*
 * setTextOpt calls setText only when the new text differs from the displayed string, with null
 * treated as empty, so passing null to an empty view does nothing.
 */
package ru.ralvodex.utair.ui.util

import android.support.annotation.StringRes
import android.widget.TextView

fun TextView.setTextResource(@StringRes resId: Int) = setText(resId)

fun TextView.setTextOpt(charSequence: CharSequence?) {
    val currentText = text.toString()
    val newText = charSequence?.toString() ?: ""
    if (currentText != newText) {
        text = charSequence
    }
}
