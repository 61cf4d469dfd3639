/*
 * Small View helpers for margins, padding, focus, visibility and resetting transforms, plus two
 * Pair unpackers. The setters write a value only when it changes. The margin helpers cast
 * layoutParams to MarginLayoutParams, which throws if the parent's params are not margin-based.
 */
package ru.ralvodex.utair.ui.util

import android.content.Context
import android.graphics.Rect
import android.support.v4.view.ViewCompat
import android.view.View
import android.view.ViewGroup

import ru.ralvodex.utair.domain.util.resources.ResourceReader

fun View.setTopMargin(topMargin: Int) {
    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
    if (layoutParams.topMargin != topMargin) {
        layoutParams.topMargin = topMargin
        // Assigning layoutParams back is what requests a new layout; changing the field alone
        // would not.
        this.layoutParams = layoutParams
    }
}

var View.bottomMargin: Int
    get() = (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
    set(bottomMargin) {
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        if (layoutParams.bottomMargin != bottomMargin) {
            layoutParams.bottomMargin = bottomMargin
            this.layoutParams = layoutParams
        }
    }

fun View.setPaddingBottom(value: Int) {
    if (this.paddingBottom != value) {
        // setPaddingRelative keeps the start and end sides, so padding follows RTL layouts.
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, value)
    }
}

fun View.setPaddingEnd(value: Int) {
    if (this.paddingEnd != value) {
        setPaddingRelative(paddingStart, paddingTop, value, paddingBottom)
    }
}

fun View.setPaddingStart(value: Int) {
    if (this.paddingStart != value) {
        setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)
    }
}

fun View.setElevationCompat(elevation: Float) = ViewCompat.setElevation(this, elevation)

fun View.stealFocus() {
    isFocusableInTouchMode = true
    isFocusable = true
    requestFocus()
}

fun View.isFullyVisibleIn(viewGroup: ViewGroup): Boolean {
    val rect = Rect()
    viewGroup.getDrawingRect(rect)
    // y is the position in the parent including translation, and the drawing rect includes the
    // group's scroll offset. Both bounds are strict, so a view touching an edge counts as not
    // fully visible.
    return rect.top < this.y && rect.bottom > this.y + this.height
}

fun Pair<Int, String?>.unpack(context: Context): String {
    val stringRes = first
    var result = second
    // A positive resource id wins over the string: (id, "foo") gives the resource text, (0, "foo")
    // gives "foo", and (0, null) throws KotlinNullPointerException.
    if (stringRes > 0) {
        result = context.getString(stringRes)
    } else if (result == null) {
        throw KotlinNullPointerException()
    }
    return result!!
}

fun Pair<Int, String?>.unpack(reader: ResourceReader): String {
    val stringRes = first
    var result = second
    if (stringRes > 0) {
        result = reader.getString(stringRes)
    } else if (result == null) {
        throw KotlinNullPointerException()
    }
    return result
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.clearAllAnimationEffects() {
    alpha = 1F
    scaleX = 1F
    scaleY = 1F
    translationX = 0F
    translationY = 0F
    rotation = 0F
    rotationX = 0F
    rotationY = 0F
    // The pivot is set to the centre of the last measured size, which is 0,0 before the first
    // measure pass.
    pivotY = (measuredHeight / 2).toFloat()
    pivotX = (measuredWidth / 2).toFloat()
    // This resets the property animator's interpolator to its default and its start delay to 0,
    // without cancelling any animation already running.
    animate().setInterpolator(null).startDelay = 0
}
