/*
 * Radio button that will not become pressed while its parent view is pressed, so a press on the
 * parent does not highlight it. Unpressing, and presses while the parent is not pressed, go
 * through as usual.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.support.v7.widget.AppCompatRadioButton
import android.util.AttributeSet
import android.view.View

class DontPressWithParentRadioButton : AppCompatRadioButton {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setPressed(pressed: Boolean) {
        val parent = parent
        if (pressed && parent is View && parent.isPressed) return
        super.setPressed(pressed)
    }

}
