/*
 * Defers actions keyed by menu item id until the toolbar has a view for that id. Callers use
 * ensureRunAfterMenuItemInflated, and onCreateOptionsMenu must be called after the menu is
 * inflated so queued actions run on the next layout pass.
 */
package ru.ralvodex.utair.ui.main

import android.support.v4.util.SparseArrayCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewTreeObserver

/**
 * Allows other components to subscribe on toolbar menu items inflation.
 */
class ToolbarMenuWatcher(val toolbar: Toolbar) {
  val pendingActions = SparseArrayCompat<() -> Unit>(2)

  fun ensureRunAfterMenuItemInflated(
    id: Int,
    action: () -> Unit
  ) {
    // One action is kept per id; queuing a second one for the same id replaces the first.
    if (toolbar.findViewById<View>(id) != null) action.invoke()
    else pendingActions.put(id, action)
  }

  fun onCreateOptionsMenu() {
    if (pendingActions.size() == 0) return
    toolbar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // Removing the listener first makes the queued actions run only once.
        toolbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
        var i = 0
        val size = pendingActions.size() - 1
        while (i <= size) {
          pendingActions.valueAt(i).invoke()
          ++i
        }
        pendingActions.clear()
      }
    })
  }

}
