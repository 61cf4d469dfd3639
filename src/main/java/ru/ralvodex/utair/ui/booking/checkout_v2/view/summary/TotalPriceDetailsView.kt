/*
 * Shows one line of the total price breakdown, a label and a price, in a white horizontal row.
 * setContent fills both texts and colors them by whether the line is a discount.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.PriceDetailsUM
import ru.utair.android.R

class TotalPriceDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val priceDetailsLabel : TextView
    private val priceValue : TextView

    init {
        View.inflate(context, R.layout.view_total_price_details, this)

        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        priceDetailsLabel = findViewById(R.id.priceDetailsLabel)
        priceValue = findViewById(R.id.priceValue)
    }

    fun setContent(value: PriceDetailsUM) {
        priceDetailsLabel.text = value.label
        priceValue.text = value.price
        // The color is reset on each call, so a reused view that showed a discount goes back to
        // grey for a normal line.
        setContentTextColor(value.isDiscount)
    }

    private fun setContentTextColor(isDiscount: Boolean) {
        // When isDiscount is true, both views get secondary_accent; otherwise both get
        // secondary_grey.
        val colorResId = if (isDiscount) R.color.secondary_accent else R.color.secondary_grey
        priceDetailsLabel.setTextColor(ContextCompat.getColor(context, colorResId))
        priceValue.setTextColor(ContextCompat.getColor(context, colorResId))
    }
}
