/*
 * A TextInputEditText whose onTouchEvent always returns false without calling the base
 * implementation, so touches are reported as unconsumed and the text-field touch handling never
 * runs.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.support.design.widget.TextInputEditText
import android.util.AttributeSet
import android.view.MotionEvent

class EditTextNonClickable @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
  : TextInputEditText(context, attributeSet, defStyleAttr) {

  override fun onTouchEvent(event: MotionEvent?): Boolean {
    return false
  }
}
