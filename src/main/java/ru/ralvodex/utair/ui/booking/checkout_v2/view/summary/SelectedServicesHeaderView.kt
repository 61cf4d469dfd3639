/*
 * Shows the pale-blue header of the selected-services block, with one total-price text that the
 * caller sets already formatted. The margin setters adjust its horizontal insets inside the
 * parent.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import ru.ralvodex.androidext.dpToPx
import ru.utair.android.R

class SelectedServicesHeaderView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  private val selectedServicesTotalPrice: TextView

  init {
    inflate(context, R.layout.view_selected_services_header, this)
    setBackgroundColor(ContextCompat.getColor(context, R.color.pale_blue))
    selectedServicesTotalPrice = findViewById(R.id.selectedServicesTotalPrice)
  }

  /**
   * The text is shown exactly as given, so currency and number formatting are up to the caller.
   */
  fun setTotalPrice(value: CharSequence) {
    selectedServicesTotalPrice.text = value
  }

  /**
   * This works only once the view has margin-capable layout params. The params are set back so the
   * converted margin is applied.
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
}
