// Stand-in for the tapadoo alerter library (not served by any registry): the banner view that
// Alerter shows at the top of a window, written from this app's callers.
package com.tapadoo.alerter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

private const val DEFAULT_DURATION_MS = 3000L
private const val ANIMATION_DURATION_MS = 300L

/**
 * A banner with an icon and a line of text. It slides in from the top, hides itself after
 * [duration], and also hides on a tap or, when enabled, on a sideways swipe.
 */
@SuppressLint("ViewConstructor")
class Alert internal constructor(context: Context) : LinearLayout(context) {

    internal var duration = DEFAULT_DURATION_MS

    private val iconView = ImageView(context)
    private val textView = TextView(context)
    private val autoHide = Runnable { hide() }
    private var hiding = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = dp(16)
        setPadding(padding, padding + statusBarHeight(context), padding, padding)
        ViewCompat.setElevation(this, dp(4).toFloat())

        iconView.visibility = View.GONE
        addView(iconView, LayoutParams(dp(32), dp(32)).apply { marginEnd = padding })

        textView.setTextColor(Color.WHITE)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        addView(textView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        setOnClickListener { hide() }
    }

    internal fun setText(text: CharSequence) {
        textView.text = text
    }

    internal fun setIcon(@DrawableRes iconId: Int) {
        iconView.setImageResource(iconId)
        iconView.visibility = View.VISIBLE
    }

    internal fun setAlertBackgroundColorRes(@ColorRes colorResId: Int) {
        setBackgroundColor(ContextCompat.getColor(context, colorResId))
    }

    @SuppressLint("ClickableViewAccessibility")
    internal fun enableSwipeToDismiss() {
        setOnTouchListener(SwipeToDismiss())
    }

    internal fun showIn(parent: ViewGroup) {
        parent.addView(this, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        // Starts above the window once measured, then slides down.
        visibility = View.INVISIBLE
        post {
            if (hiding) {
                return@post
            }
            translationY = -height.toFloat()
            visibility = View.VISIBLE
            animate().translationY(0f).setDuration(ANIMATION_DURATION_MS).start()
        }
        postDelayed(autoHide, duration)
    }

    /**
     * Slides the banner up and removes it. Does nothing if it is not shown or already hiding.
     */
    fun hide() {
        removeCallbacks(autoHide)
        if (hiding || parent == null) {
            return
        }
        hiding = true
        animate().cancel()
        animate().translationY(-height.toFloat())
                .setDuration(ANIMATION_DURATION_MS)
                .withEndAction { removeFromParent() }
                .start()
    }

    private fun removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    private fun dp(value: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    /**
     * Keeps the text clear of the status bar, which the window's decor view also covers.
     */
    @Suppress("DEPRECATION")
    private fun statusBarHeight(context: Context): Int {
        val activity = context as? Activity
        val fullscreen = activity != null &&
                (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0
        if (fullscreen) {
            return 0
        }
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id != 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Moves the banner sideways with the finger. Released past a third of its width, it leaves
     * the screen and is removed; otherwise it springs back. A touch that barely moves is a tap.
     */
    private inner class SwipeToDismiss : OnTouchListener {

        private var downX = 0f
        private var swiping = false

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    swiping = false
                    removeCallbacks(autoHide)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    if (!swiping && Math.abs(dx) > dp(8)) {
                        swiping = true
                    }
                    if (swiping) {
                        translationX = dx
                        alpha = 1f - Math.min(1f, Math.abs(dx) / width)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val dx = event.rawX - downX
                    if (swiping && Math.abs(dx) > width / 3f) {
                        hiding = true
                        animate().translationX(Math.signum(dx) * width).alpha(0f)
                                .setDuration(ANIMATION_DURATION_MS)
                                .withEndAction { removeFromParent() }
                                .start()
                    } else {
                        animate().translationX(0f).alpha(1f).setDuration(ANIMATION_DURATION_MS).start()
                        postDelayed(autoHide, duration)
                        if (!swiping && event.actionMasked == MotionEvent.ACTION_UP) {
                            view.performClick()
                        }
                    }
                    swiping = false
                }
            }
            return true
        }
    }
}
