/*
 * Adds an inactive look to a button. The flag, initialised from the inactive attribute, adds a
 * custom drawable state that background selectors can style, and setting it forces the button
 * enabled.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import ru.ralvodex.utair.ui.R

class UtairButton @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : Button(ctx, attrs, defStyleAttr) {

    var isInactive: Boolean = false
        set(value) {
            // Setting true also enables the button, so it still receives clicks.
            // refreshDrawableState then rebuilds the state through onCreateDrawableState.
            if (field != value) {
                field = value
                if (value) isEnabled = true
                refreshDrawableState()
            }
        }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.UtairButton)
        isInactive = ta.getBoolean(R.styleable.UtairButton_inactive, false)
        ta.recycle()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray
        if (isInactive) {
            // Reserves one extra slot so that mergeDrawableStates has room to append
            // state_inactive.
            drawableState = super.onCreateDrawableState(extraSpace + 1)
            View.mergeDrawableStates(drawableState, intArrayOf(R.attr.state_inactive))
        } else {
            drawableState = super.onCreateDrawableState(extraSpace)
        }
        return drawableState
    }
}
