/*
 * Loads a drawable resource and tints it with a color resource, returning null when the drawable
 * cannot be loaded.
 */
package ru.ralvodex.utair.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat

fun getColorizedDrawable(@DrawableRes drawableRes: Int, @ColorRes colorRes: Int, context: Context): Drawable? {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    val color = ContextCompat.getColor(context, colorRes)
    return drawable?.let {
        // Calling mutate first keeps the tint off other drawables that share this resource's
        // state.
        val wrappedDrawable = DrawableCompat.wrap(it.mutate())
        DrawableCompat.setTint(wrappedDrawable, color)
        wrappedDrawable
    }
}
