/*
 * A CoordinatorLayout behavior that makes its child depend on any Snackbar layout. It shifts a
 * separate target view, not the child, so the target stays above the visible part of the snackbar,
 * and slides it back when the snackbar is removed.
 */
package ru.ralvodex.utair.ui.util

import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.view.View

class SnackbarTranslationProxyBehavior(
        private val targetView: View
) : CoordinatorLayout.Behavior<View>() {
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Moves the target view up by the visible height of the snackbar.
        targetView.translationY = -(dependency.height - dependency.translationY)
        // This returns false because the child's own position is never changed.
        return false
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: View, dependency: View) {
        // The target animates back over 180 ms only if a Snackbar removal finds it shifted upward.
        if (targetView.translationY < 0 && dependency is Snackbar.SnackbarLayout) {
            targetView.animate()
                    .setDuration(180)
                    .translationY(0f)
        }
    }
}
