/*
 * A RecyclerView that ignores touches, scrolling included, until setInteractive(true) is called;
 * both handlers then defer to the RecyclerView implementation.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent

class NoninteractiveRecyclerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
  : RecyclerView(context, attributeSet, defStyleAttr) {

  private var isInteractive: Boolean = false

  fun setInteractive(isInteractive: Boolean) {
    this.isInteractive = isInteractive
  }

  override fun onTouchEvent(e: MotionEvent): Boolean {
    return if (isInteractive) {
      super.onTouchEvent(e)
    } else {
      false
    }
  }

  /**
   * Not intercepting lets touches still reach the item views while the list is non-interactive,
   * whereas onTouchEvent returning false keeps the list itself from scrolling.
   */
  override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
    return if (isInteractive) {
      super.onInterceptTouchEvent(event)
    } else {
      false
    }
  }
}
