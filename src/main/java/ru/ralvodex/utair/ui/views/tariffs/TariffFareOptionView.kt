/*
 * Shows one fare option row: a service icon, a title and a check mark coloured from the item's
 * theme, on a background chosen by the fare code. The layout is inflated in init and its child
 * views are looked up once, so setContent can be called again to refill the same row. The margin
 * setters adjust the row inside its parent after it has been added there.
 */
package ru.ralvodex.utair.ui.views.tariffs

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.getColorizedDrawable
import ru.ralvodex.utair.ui.getTariffColor
import ru.ralvodex.utair.ui.models.tariffs.TariffFareOptionsItemUM
import ru.ralvodex.utair.ui.models.tariffs.TariffThemeUM
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.getColorStateListCompat

class TariffFareOptionView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val serviceIcon: ImageView
    private val title: TextView
    private val checkIcon: ImageView

    init {
        inflate(context, R.layout.view_tariff_fare_option, this)
        serviceIcon = findViewById(R.id.serviceIcon)
        title = findViewById(R.id.title)
        checkIcon = findViewById(R.id.checkIcon)
    }

    /**
     * The title text and the check mark share primaryContentColorRes, while the service icon is
     * iconRes tinted with iconColorRes.
     */
    fun setContent(value: TariffFareOptionsItemUM) {
        val theme = value.theme
        title.text = value.title
        title.setTextColor(resources.getColorStateListCompat(theme.primaryContentColorRes))
        checkIcon.setImageDrawable(getCheckDrawable(theme))
        serviceIcon.setImageDrawable(getServiceIconDrawable(theme))
        setBackgroundColor(resources.getColorCompat(getTariffColor(value.marketingFareCode)))
    }

    /**
     * Needs layoutParams to be MarginLayoutParams already, as given by a parent that supports
     * margins; value is in dp and converted with dpToPx, and assigning the params back makes the
     * view request a new layout.
     */
    fun setMarginStartDp(value: Int) {
        with(layoutParams as ViewGroup.MarginLayoutParams) {
            marginStart = context.dpToPx(value)
            layoutParams = this
        }
    }

    fun setMarginEndDp(value: Int) {
        with(layoutParams as ViewGroup.MarginLayoutParams) {
            marginEnd = context.dpToPx(value)
            layoutParams = this
        }
    }

    private fun getCheckDrawable(um: TariffThemeUM) =
        getColorizedDrawable(R.drawable.ic_check_black_24dp, um.primaryContentColorRes, context)

    private fun getServiceIconDrawable(um: TariffThemeUM) =
        getColorizedDrawable(um.iconRes, um.iconColorRes, context)

    constructor(context: Context) : this(context, null)
}
