/*
 * Builds a RecyclerView scroll listener that shows how far a list is scrolled under its app bar.
 * The choice is made once, by API level. From Lollipop on, the elevation follows the scroll offset
 * up to a cap and the divider stays hidden. Earlier versions have elevation forced to zero and the
 * divider shown instead.
 */
package ru.ralvodex.utair.ui

import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v7.widget.RecyclerView
import android.view.View
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.util.setElevationCompat

/**
 * Raises the app bar elevation as the list is scrolled, or shows the divider on pre-Lollipop devices
 */
fun createAppBarElevationHelper(appBarView: View, maxElevationPx: Float, dividerFallbackView: View?): RecyclerView.OnScrollListener {
    // The branch is chosen when the listener is created, so each listener handles a single API
    // level.
    val listener: RecyclerView.OnScrollListener = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        createApi5xElevationHelper(appBarView, maxElevationPx, dividerFallbackView)
    } else {
        createApi4xElevationHelper(appBarView, dividerFallbackView)
    }
    return listener
}


@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
private fun createApi5xElevationHelper(appBarView: View, maxElevationPx: Float, dividerFallbackView: View?): RecyclerView.OnScrollListener {
    return object : RecyclerView.OnScrollListener() {

        init {
            // The divider is hidden once, at creation, because the elevation shadow replaces it.
            dividerFallbackView?.setVisible(false)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The elevation equals the pixel offset up to the cap: with maxElevationPx 8, an
            // offset of 5 gives elevation 5 and an offset of 40 gives 8.
            val scrollYOffset = recyclerView.computeVerticalScrollOffset()
            if (scrollYOffset <= maxElevationPx) {
                appBarView.setElevationCompat(scrollYOffset.toFloat())
            } else {
                appBarView.setElevationCompat(maxElevationPx)
            }
        }

    }

}

private fun createApi4xElevationHelper(toolbar: View, dividerView: View?): RecyclerView.OnScrollListener {
    return object : RecyclerView.OnScrollListener() {
        init {
            // on native API 4x the elevation simply isn't available
            toolbar.setElevationCompat(0f)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dividerView != null) {
                val scrollYOffset = recyclerView.computeVerticalScrollOffset()
                // The divider shows only when the list has left its top (offset 0), and it hides
                // again on returning there.
                val shouldShowDivider = scrollYOffset > 0
                dividerView.setVisible(shouldShowDivider)
            }
        }

    }

}
