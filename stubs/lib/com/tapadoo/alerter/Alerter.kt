// Stand-in for the tapadoo alerter library (not served by any registry): builds an Alert banner
// and shows it over an activity, written from this app's callers.
package com.tapadoo.alerter

import android.app.Activity
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.view.ViewGroup

/**
 * Collects the banner's settings; [show] puts it on top of the activity's window.
 */
class Alerter private constructor(private val activity: Activity) {

    private val alert = Alert(activity)

    fun setText(text: CharSequence): Alerter {
        alert.setText(text)
        return this
    }

    fun setText(@StringRes textId: Int): Alerter = setText(activity.getText(textId))

    fun setIcon(@DrawableRes iconId: Int): Alerter {
        alert.setIcon(iconId)
        return this
    }

    fun setBackgroundColorRes(@ColorRes colorResId: Int): Alerter {
        alert.setAlertBackgroundColorRes(colorResId)
        return this
    }

    /**
     * How long the banner stays before it hides itself, in milliseconds.
     */
    fun setDuration(milliseconds: Long): Alerter {
        alert.duration = milliseconds
        return this
    }

    /**
     * Lets a sideways swipe throw the banner off the screen.
     */
    fun enableSwipeToDismiss(): Alerter {
        alert.enableSwipeToDismiss()
        return this
    }

    /**
     * Replaces any banner already shown over this activity. The returned [Alert] can be hidden
     * early.
     */
    fun show(): Alert {
        val decorView = activity.window.decorView as ViewGroup
        for (index in decorView.childCount - 1 downTo 0) {
            (decorView.getChildAt(index) as? Alert)?.hide()
        }
        alert.showIn(decorView)
        return alert
    }

    companion object {

        @JvmStatic
        fun create(activity: Activity): Alerter = Alerter(activity)
    }
}
