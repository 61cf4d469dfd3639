package ru.ralvodex.utair.ui.util

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Returns a snapshot, so children added or removed afterwards are not reflected.
 */
inline fun ViewGroup.children(): List<View> = (0 until this.childCount).map(this::getChildAt)

/**
 * Ensures that there are exactly [count] children in this view group. Unused children are hidden
 *
 * @param count Amount of children that must be present in the viewTree. Zero or more
 * @param layoutResId Layout resource used to create the missing children
 * @param hiddenVisibility Visibility that will be applied to unused children
 */
fun ViewGroup.ensureChildren(count: Int, @LayoutRes layoutResId: Int, hiddenVisibility: Int = View.GONE) {
    if (count < 0) throw IllegalArgumentException("count must be a positive integer, got $count")
    val missingChildren = count - this.childCount
    for (i in 0 until minOf(count, this.childCount)) this.getChildAt(i).visibility = View.VISIBLE
    if (missingChildren > 0) {
        val inflater = LayoutInflater.from(this.context)
        for (i in 0 until missingChildren) {
            // attachToRoot is true, so each inflate appends a new child to this group.
            inflater.inflate(layoutResId, this, true)
        }
    } else {
        // Extra children are hidden, not removed, so they still count toward childCount on later
        // calls.
        for (i in count until this.childCount) {
            this.getChildAt(i).visibility = hiddenVisibility
        }
    }
}
