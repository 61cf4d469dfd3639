/*
 * Context shortcuts that convert dp to pixels through the Resources versions.
 */
package ru.ralvodex.androidext

import android.content.Context

fun Context.dpToPx(dp: Int): Int = resources.dpToPx(dp)

fun Context.dpToPxF(dp: Int): Float = resources.dpToPxF(dp)
