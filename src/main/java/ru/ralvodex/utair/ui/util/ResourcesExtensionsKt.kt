/*
 * Wraps ResourcesCompat lookups, converts between dp and px using the display density, and
 * resolves Controller strings through its activity.
 */
package ru.ralvodex.utair.ui.util

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.support.annotation.CheckResult
import android.support.annotation.StringRes
import android.support.v4.content.res.ResourcesCompat
import com.bluelinelabs.conductor.Controller

fun Resources.getColorCompat(resId: Int, theme: Resources.Theme? = null): Int {
    return ResourcesCompat.getColor(this, resId, theme)
}

fun Resources.getColorStateListCompat(resId: Int, theme: Resources.Theme? = null): ColorStateList {
    // The !! turns a null lookup result into a NullPointerException here.
    return ResourcesCompat.getColorStateList(this, resId, theme)!!
}

fun Resources.getDrawableCompat(resId: Int, theme: Resources.Theme? = null): Drawable? {
    return ResourcesCompat.getDrawable(this, resId, theme)
}

fun Resources.dpToPxF(dp: Float): Float {
    // The result stays a Float: 10dp at density 2.0 gives 20.5, which truncates to 21 when
    // converted to Int.
    return (dp * displayMetrics.density) + 0.5F
}

fun Resources.pxToDp(px: Int): Int {
    // For example, 3px at density 2.0 gives 1.5, which Math.round turns into 2.
    return Math.round(px / displayMetrics.density)
}

@CheckResult
fun Controller.getString(@StringRes stringRes: Int, vararg args: Any): String {
    return activityUnsafe.getString(stringRes, *args)
}
