/*
 * Sets a drawable's bounds to its intrinsic size at the origin.
 */
package ru.ralvodex.utair.ui.util

import android.graphics.drawable.Drawable

fun Drawable.setIntrinsicBounds() = setBounds(0, 0, intrinsicWidth, intrinsicHeight)
