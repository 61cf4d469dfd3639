/*
 * Forwards each DrawerLayout event to the wrapped ActionBarDrawerToggle so its indicator keeps
 * working. It also holds at most one action, which runs on the next drawer close.
 */
package ru.ralvodex.baseui

import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.view.View

class BaseNavigationDrawerListener(private val drawerToggle: ActionBarDrawerToggle) : DrawerLayout.DrawerListener {
    private var pendingCloseAction: (() -> Unit)? = null

    fun setPendingActionOnClose(action: () -> Unit) {
        pendingCloseAction = action
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        drawerToggle.onDrawerSlide(drawerView, slideOffset)
    }

    override fun onDrawerOpened(drawerView: View) {
        drawerToggle.onDrawerOpened(drawerView)
    }

    override fun onDrawerClosed(drawerView: View) {
        drawerToggle.onDrawerClosed(drawerView)
        // The action is cleared after running, so it fires once. Setting a new one before a close
        // replaces the earlier one.
        pendingCloseAction?.let { it.invoke(); pendingCloseAction = null }
    }

    override fun onDrawerStateChanged(newState: Int) {
        drawerToggle.onDrawerStateChanged(newState)
    }
}
