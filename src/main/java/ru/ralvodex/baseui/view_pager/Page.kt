/*
 * Contract for a pager page that builds, sets up and cleans up its own view, and returns the view
 * it currently holds.
 */
package ru.ralvodex.baseui.view_pager

import android.content.Context
import android.view.View

interface Page {
    fun getTitle(): CharSequence?
    fun createView(context: Context): View
    fun onViewCreated(view: View)
    fun cleanupView(view: View)

    fun getView(): View?
}
