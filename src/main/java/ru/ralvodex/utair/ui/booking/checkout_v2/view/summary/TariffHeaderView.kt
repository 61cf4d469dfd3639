/*
 * Shows a fare's title and total price in a horizontal header whose background and text color
 * depend on the marketing fare code. The constructor inflates the layout and caches the two text
 * views. setContent replaces the texts, background and colors on every call, so a reused view
 * takes on the new fare's look. The margin setters adjust this view's margins in its parent.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.getTariffColor
import ru.ralvodex.utair.ui.getTariffTitleColor
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.TariffHeaderUM
import ru.utair.android.R

class TariffHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tariffTitle : TextView
    private val tariffTotalPrice : TextView

    init {
        View.inflate(context, R.layout.view_tariff_header, this)

        orientation = HORIZONTAL

        tariffTitle = findViewById(R.id.tariffTitle)
        tariffTotalPrice = findViewById(R.id.tariffTotalPrice)
    }

    fun setContent(value: TariffHeaderUM) {
        tariffTitle.text = value.title
        tariffTotalPrice.text = value.totalPrice
        background = ContextCompat.getDrawable(context, getTariffColor(value.marketingFareCode))

        // The title and total price always share one color, resolved from the same fare code as
        // the background.
        val tariffTitleColor = getTariffTitleColor(resources, value.marketingFareCode)
        tariffTitle.setTextColor(tariffTitleColor)
        tariffTotalPrice.setTextColor(tariffTitleColor)
    }

    fun setMarginStartDp(dp: Int) {
        // The cast fails unless layout params are already MarginLayoutParams; reassigning them
        // applies the change.
        val layout = this.layoutParams as MarginLayoutParams
        layout.marginStart = context.dpToPx(dp)
        this.layoutParams = layout
    }

    fun setMarginEndDp(dp: Int) {
        val layout = this.layoutParams as MarginLayoutParams
        layout.marginEnd = context.dpToPx(dp)
        this.layoutParams = layout
    }
}
