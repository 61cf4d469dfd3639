/*
 * Shows a fare's price detail line, a label and a price, on a background chosen from the marketing
 * fare code. setContent sets the texts and background, then picks one text color for both views
 * from the same code. The constructor inflates the layout before looking up the two text views.
 * The margin setters change this view's margins in its parent.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.getTariffColor
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.TariffPriceDetailsUM
import ru.ralvodex.utair.ui.util.getColorStateListCompat
import ru.utair.android.R

class TariffPriceDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val priceDetailsLabel : TextView
    private val priceValue : TextView

    init {
        View.inflate(context, R.layout.view_tariff_price_details, this)

        priceDetailsLabel = findViewById(R.id.priceDetailsLabel)
        priceValue = findViewById(R.id.priceValue)
    }

    fun setContent(value: TariffPriceDetailsUM) {
        priceDetailsLabel.text = value.label
        priceValue.text = value.price
        background = ContextCompat.getDrawable(context, getTariffColor(value.marketingFareCode))

        val contentTextColor = getContentTextColor(value.marketingFareCode)
        priceDetailsLabel.setTextColor(contentTextColor)
        priceValue.setTextColor(contentTextColor)
    }

    fun setMarginStartDp(dp: Int) {
        // This assumes layout params are already MarginLayoutParams; writing them back makes the
        // new margin take effect.
        val layout = this.layoutParams as MarginLayoutParams
        layout.marginStart = context.dpToPx(dp)
        this.layoutParams = layout
    }

    fun setMarginEndDp(dp: Int) {
        val layout = this.layoutParams as MarginLayoutParams
        layout.marginEnd = context.dpToPx(dp)
        this.layoutParams = layout
    }

    private fun getContentTextColor(marketingFareCode: String) : ColorStateList {
        // The match is exact and case-sensitive. "FLEX" or "BUSINESS_NEW" gives white, while
        // "flex" or any code not listed falls to secondary_grey.
        val colorResId = when (marketingFareCode) {
            "FLEX",
            "BUSINESS",
            "BUSINESS_NEW",
            "PREMIUM_NEW" -> R.color.white
            else -> R.color.secondary_grey
        }
        return resources.getColorStateListCompat(colorResId)
    }
}
