/*
 * Shows one selected service in a checkout summary row as an icon, a label and a price on a pale
 * blue background set once in the constructor. The constructor inflates the row layout into this
 * view and caches its three children. setContent fills them from a SelectedServicesSummaryUM,
 * picking the icon by service type and tinting it with the accent color. The two margin setters
 * change this view's own margins in its parent, so the view must already have layout params.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.domain.models.services.ServicesSelection.ServiceType
import ru.ralvodex.utair.ui.getColorizedDrawable
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SelectedServicesSummaryUM
import ru.ralvodex.utair.ui.booking.services.baggage.getBaggageIcon
import ru.utair.android.R

class SelectedServicesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val serviceIcon : ImageView
    private val label : TextView
    private val price : TextView

    init {
        // The children exist only after this inflate, so the findViewById lookups below must come
        // after it.
        View.inflate(context, R.layout.view_selected_services, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.pale_blue))

        serviceIcon = findViewById(R.id.serviceIcon)
        label = findViewById(R.id.label)
        price = findViewById(R.id.price)
    }

    fun setContent(value: SelectedServicesSummaryUM) {
        val serviceIcon = getServiceIcon(value.serviceType, value.rfisc)
        this.serviceIcon.setImageDrawable(serviceIcon)
        label.text = value.label
        price.text = value.price
    }

    fun setMarginStartDp(dp: Int) {
        // The cast throws if layout params are still null or are not MarginLayoutParams; writing
        // them back makes the new margin take effect.
        val layout = this.layoutParams as MarginLayoutParams
        layout.marginStart = context.dpToPx(dp)
        this.layoutParams = layout
    }

    fun setMarginEndDp(dp: Int) {
        val layout = this.layoutParams as MarginLayoutParams
        layout.marginEnd = context.dpToPx(dp)
        this.layoutParams = layout
    }

    private fun getServiceIcon(type: ServiceType, rfisc: String?): Drawable? {
        // The when has no else branch, so every ServiceType must be listed here. SeatCheckIn and
        // SeatBooking share one seat icon, and only Baggage uses rfisc.
        val icon = when (type) {
            ServiceType.Baggage -> getBaggageIcon(rfisc)
            ServiceType.Meal -> R.drawable.ic_food_black_24x24
            ServiceType.Insurance -> R.drawable.ic_booking_insurance_blue_22x22
            ServiceType.UpgradeToBusiness -> R.drawable.ic_vip_crown_black_24x24
            ServiceType.SeatCheckIn,
            ServiceType.SeatBooking -> R.drawable.ic_seat_black_24x24
        }

        return getColorizedDrawable(icon, R.color.colorAccent, context)
    }
}
