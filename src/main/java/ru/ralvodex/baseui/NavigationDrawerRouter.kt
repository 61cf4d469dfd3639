package ru.ralvodex.baseui

import android.app.Activity
import android.content.Context

interface NavigationDrawerRouter {
    data class NavigationTag(val value: Any)

    /**
     * Returning 0 means no matching item; single-select groups are then unchecked.
     */
    fun getMenuItemId(tag: NavigationTag): Int
    fun getNavigationTag(menuItem: Int): NavigationTag?
    fun getActiveNavigationTag(currentActivity: Activity): NavigationTag?

    /**
     * fires when nav drawer item is selected, with item's NavigationTag supplied
     */
    fun onItemSelected(context: Context, item: NavigationTag)
}
