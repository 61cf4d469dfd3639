/*
 * Shows a pale-blue layover row with a single text line giving the waiting time, built by
 * getDurationString with the layover prefix string.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.util.getDurationString
import ru.utair.android.R

class LayoverView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  private val dashedTextView: TextView

  init {
    inflate(context, R.layout.view_layover, this)
    setBackgroundColor(ContextCompat.getColor(context, R.color.pale_blue))
    dashedTextView = findViewById(R.id.dashedTextView)
  }

  /**
   * This needs margin-capable layout params from the parent. Reassigning the params makes the new
   * margin take effect.
   */
  fun setMarginStartDp(marginDp: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.marginStart = context.dpToPx(marginDp)
    layoutParams = lp
  }

  fun setMarginEndDp(marginDp: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.marginEnd = context.dpToPx(marginDp)
    layoutParams = lp
  }

  /**
   * The duration is not checked or converted here. getDurationString receives it as given,
   * together with the context and the prefix resource.
   */
  fun setLayoverDuration(value: Long) {
    dashedTextView.text =
      getDurationString(context, R.string.flight_list_layover_duration_prefix, value)
  }
}
