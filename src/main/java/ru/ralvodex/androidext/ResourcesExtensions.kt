/*
 * Converts dp to pixels by scaling with display density and adding 0.5 before use.
 */
package ru.ralvodex.androidext

import android.content.res.Resources

fun Resources.dpToPx(dp: Int): Int {
  // The 0.5 makes truncation round: density 2.625 and 10 dp give 26.75, then 26.
  return ((displayMetrics.density * dp) + 0.5f).toInt()
}

fun Resources.dpToPxF(dp: Int): Float {
  return ((displayMetrics.density * dp) + 0.5f)
}
