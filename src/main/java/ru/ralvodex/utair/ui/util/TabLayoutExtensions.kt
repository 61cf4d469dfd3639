/*
 * These helpers reach a tab's view by index through the TabLayout's first child. That child is
 * cast to the ViewGroup strip, which holds the tab views in order, and the cast throws if it is
 * not a ViewGroup.
 */
package ru.ralvodex.utair.ui.util

import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup

fun TabLayout.setTabEnabled(index: Int, enabled: Boolean) {
    val strip: ViewGroup = getChildAt(0) as ViewGroup
    val tab = strip.getChildAt(index)
    tab.isEnabled = enabled
}

fun TabLayout.getTabViewAt(index: Int): View {
    val strip: ViewGroup = getChildAt(0) as ViewGroup
    return strip.getChildAt(index)
}
