/*
 * Wraps ViewPager so swipe paging can be switched off at runtime. When off, both touch handling
 * and interception return false, so the pager neither scrolls nor takes gestures from its pages,
 * while page changes made from code are unaffected.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class SwitchingViewPager : ViewPager {
    /**
     * Starts enabled, so the pager behaves like a plain ViewPager until told otherwise.
     */
    private var isPagingEnabled = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setPagingEnabled(isPagingEnabled: Boolean) {
        this.isPagingEnabled = isPagingEnabled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isPagingEnabled) {
            return super.onTouchEvent(ev)
        } else {
            return false
        }
    }

    /**
     * Returning false here leaves every gesture to the child views of the current page.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isPagingEnabled) {
            return super.onInterceptTouchEvent(ev)
        } else {
            return false
        }
    }
}
