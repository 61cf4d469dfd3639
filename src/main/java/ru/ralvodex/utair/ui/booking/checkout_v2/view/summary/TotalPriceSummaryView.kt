/*
 * Shows the overall total price in a white horizontal row. The layout is inflated once at
 * construction, and setTotalPrice only replaces the text, leaving the background and orientation
 * unchanged.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.utair.android.R

class TotalPriceSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val totalPrice : TextView

    init {
        View.inflate(context, R.layout.view_total_price_summary, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        orientation = HORIZONTAL
        totalPrice = findViewById(R.id.totalPrice)
    }

    /**
     * This accepts any CharSequence, so styled text keeps its spans.
     */
    fun setTotalPrice(value: CharSequence) {
        totalPrice.text = value
    }
}
