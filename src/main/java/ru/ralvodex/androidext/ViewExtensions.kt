/*
 * View helpers for elevation, visibility and simple view lookup. The dp elevation helper scales by
 * density, then calls the version-guarded setter.
 */
package ru.ralvodex.androidext

import android.os.Build
import android.view.View
import android.view.ViewGroup

fun View.setElevationCompat(elevation: Float) {
  // Below Lollipop the call does nothing, since View.elevation exists only from API 21.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    this.elevation = elevation
  }
}

fun View.setElevationCompatDp(dp: Int) {
  val elevation = dp * resources.displayMetrics.density
  setElevationCompat(elevation)
}

fun View.findView(predicate: (View) -> Boolean): View? {
  // For a ViewGroup, only direct children are tested, not the group itself or deeper descendants.
  return if (this is ViewGroup) {
    (0 until childCount)
        .map(::getChildAt)
        .firstOrNull(predicate)
  } else {
    if (predicate(this)) this else null
  }
}

infix fun View.setVisible(visible: Boolean) {
  // False gives GONE, so the view also gives up its layout space.
  visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * True when the view is VISIBLE; setting false makes it GONE, as [setVisible] does.
 */
var View.isVisible: Boolean
  get() = visibility == View.VISIBLE
  @JvmName("setIsVisible")
  set(value) = setVisible(value)
