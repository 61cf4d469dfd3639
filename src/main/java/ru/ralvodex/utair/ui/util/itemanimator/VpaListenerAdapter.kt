package ru.ralvodex.utair.ui.util.itemanimator

import android.support.v4.view.ViewPropertyAnimatorListener
import android.view.View

/**
 * A view property animator listener whose callbacks do nothing unless overridden.
 */
interface VpaListenerAdapter : ViewPropertyAnimatorListener {
    override fun onAnimationStart(view: View) {}

    override fun onAnimationEnd(view: View) {}

    override fun onAnimationCancel(view: View) {}
}
