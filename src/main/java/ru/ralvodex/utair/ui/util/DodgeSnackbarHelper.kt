/*
 * Adds a container holding a proxy view to a ConstraintLayout or FrameLayout, and gives that proxy
 * a SnackbarTranslationProxyBehavior bound to the target view. Each overload inflates the layout
 * resource matching its parent type, installs the behavior, adds the container and returns it.
 */
package ru.ralvodex.utair.ui.util

import android.support.constraint.ConstraintLayout
import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.widget.FrameLayout
import ru.ralvodex.utair.ui.R

object DodgeSnackbarHelper {

    fun setupFor(constraintLayout: ConstraintLayout, targetView: View): View {
        val inflater = constraintLayout.context.layoutInflater()
        // Inflated with attachToRoot false so the parent supplies matching layout params; the view
        // is attached only by addView below.
        val container = inflater.inflate(
            R.layout.snackbar_container_for_constraint_layout,
            constraintLayout,
            false
        )
        val proxyView = container.findViewById<View>(R.id.proxyView)
        // The cast requires the proxy's parent in the inflated layout to be a CoordinatorLayout,
        // otherwise it throws ClassCastException.
        val proxyLayoutParams = proxyView.layoutParams as CoordinatorLayout.LayoutParams
        proxyLayoutParams.behavior = SnackbarTranslationProxyBehavior(targetView)
        proxyView.layoutParams = proxyLayoutParams
        constraintLayout.addView(container)
        return container
    }

    fun setupFor(frameLayout: FrameLayout, targetView: View): View {
        val inflater = frameLayout.context.layoutInflater()
        val container = inflater.inflate(
            R.layout.snackbar_container_for_frame_layout,
            frameLayout,
            false
        )
        val proxyView = container.findViewById<View>(R.id.proxyView)
        val proxyLayoutParams = proxyView.layoutParams as CoordinatorLayout.LayoutParams
        proxyLayoutParams.behavior = SnackbarTranslationProxyBehavior(targetView)
        proxyView.layoutParams = proxyLayoutParams
        frameLayout.addView(container)
        return container
    }
}
