/*
 * A plain View used as a colored spacer, translucent by default, whose height and start and end
 * margins are set in dp from code.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.R

class HorizontalSpaceView(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
  : View(context, attributeSet, defStyleAttr) {

  constructor(context: Context) : this(context, null, 0)

  init {
    setBackgroundColor(ContextCompat.getColor(context, R.color.translucent))
  }

  fun setSpaceHeightDp(dp: Int) {
    // Requires layout params to exist already, for example after the view is added to a parent;
    // reassigning them makes the new height take effect.
    layoutParams = layoutParams.apply {
      height = context.dpToPx(dp)
    }
  }

  fun setMarginStartDp(dp: Int) {
    // The cast requires the params to be MarginLayoutParams; otherwise it throws
    // ClassCastException.
    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
      marginStart = context.dpToPx(dp)
    }
  }

  fun setMarginEndDp(dp: Int) {
    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
      marginEnd = context.dpToPx(dp)
    }
  }

  fun setColor(colorRes: Int) {
    setBackgroundColor(ContextCompat.getColor(context, colorRes))
  }
}
