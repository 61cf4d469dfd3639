/*
 * Shows one passenger row: the name, a status line, an action text with a progress spinner in its
 * place, and a check icon. The icon is public so the parent layout can anchor connector lines to
 * it. The passenger setter only fills the name. Status, action text, colours and icon are rebuilt
 * by onStateChanged, which runs when isPassengerSelected or setCheckInStatus changes. For that
 * reason the passenger should be set before either of these. Row clicks and action clicks are
 * routed to three optional callbacks, and each fires only while a passenger is present.
 */
package ru.ralvodex.utair.ui.checkin.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.support.constraint.ConstraintLayout
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.checkin.CheckInStatus
import ru.ralvodex.utair.network.models.BookingSearchResponse
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.getSelectableItemBackgroundResource
import ru.ralvodex.utair.ui.util.layoutInflater

class CheckInPassengerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val passengerNameView: TextView
    private val passengerStatusView: TextView
    private val editView: TextView
    /**
     * Public so CheckInPassengerLayout can read its top and bottom when drawing links.
     */
    val checkIconView: ImageView
    private val progressBarView: View

    var passengerClickListener: ((BookingSearchResponse.Passenger) -> Unit)? = null
    var editClickListener: ((BookingSearchResponse.Passenger) -> Unit)? = null
    var downloadIconClickListener: ((BookingSearchResponse.Passenger) -> Unit)? = null

    /**
     * These flags are written only by setCheckInStatus and are read both by the click handler and
     * by onStateChanged.
     */
    private var isDocumentsRequired = false
    private var isAirportOnlyCheckIn = false
    private var isCheckInRefused = false
    private var isStatusCardFilled = false
    private var statusCardNumber: String? = null

    var isPassengerSelected: Boolean = false
        set(value) {
            field = value
            onStateChanged()
        }
    /**
     * Only the name is refreshed here. The status texts and icon keep their old values until
     * onStateChanged runs again.
     */
    var passenger: BookingSearchResponse.Passenger? = null
        set(value) {
            field = value
            passengerNameView.text = value?.fullName() ?: ""
        }
    var isProgressBarVisible: Boolean = false
        set(value) {
            field = value
            onProgressStateChanged()
        }

    init {
        context.layoutInflater().inflate(R.layout.item_checkin_passenger, this, true)

        setBackgroundResource(context.getSelectableItemBackgroundResource())
        minimumHeight = context.dpToPx(72)

        passengerNameView = findViewById(R.id.passengerName)
        passengerStatusView = findViewById(R.id.passengerStatus)
        editView = findViewById(R.id.editView)
        checkIconView = findViewById(R.id.passengerCheck)
        progressBarView = findViewById(R.id.downloadProgress)

        setOnClickListener {
            passenger?.let { passenger ->
                passengerClickListener?.invoke(passenger)
            }
        }

        // The handler branches on status and state. A checked-in passenger with no download in
        // progress triggers the download callback. A not-checked passenger who is selected or
        // needs documents triggers edit. A checked passenger with the spinner showing does
        // nothing. An unselected, not-checked passenger without required documents behaves like a
        // row click.
        editView.setDebouncingOnClickListener {
            passenger?.let { passenger ->
                if (isPassengerSelected || isDocumentsRequired || passenger.checkInStatus == CheckInStatus.Checked) {
                    if (passenger.checkInStatus == CheckInStatus.Checked && !isProgressBarVisible) {
                        downloadIconClickListener?.invoke(passenger)
                    } else if (passenger.checkInStatus == CheckInStatus.NotChecked) {
                        editClickListener?.invoke(passenger)
                    }
                } else {
                    passenger?.let { passenger ->
                        passengerClickListener?.invoke(passenger)
                    }
                }
            }
        }
    }


    fun setCheckInStatus(
        isDocumentsRequired: Boolean,
        isAirportOnlyCheckIn: Boolean,
        isCheckInRefused: Boolean,
        isStatusCardFilled: Boolean,
        statusCardNumber: String?
    ) {
        this.isDocumentsRequired = isDocumentsRequired
        this.isAirportOnlyCheckIn = isAirportOnlyCheckIn
        this.isCheckInRefused = isCheckInRefused
        this.isStatusCardFilled = isStatusCardFilled
        this.statusCardNumber = statusCardNumber
        onStateChanged()
    }

    private fun onStateChanged() {
        // Status is Refused when check-in is refused, when check-in is airport-only (takeIf yields
        // null), or when there is no passenger. Otherwise it is the passenger's own status.
        // Example: airport-only with a Checked passenger gives Refused.
        val status = if (isCheckInRefused) CheckInStatus.Refused
                    else passenger?.checkInStatus?.takeIf { !isAirportOnlyCheckIn } ?: CheckInStatus.Refused

        // The action stays tappable only when online check-in is possible.
        editView.isEnabled = !isAirportOnlyCheckIn && !isCheckInRefused

        // With no passenger, both texts keep whatever they showed before.
        passenger?.let { passenger ->
            passengerStatusView.setText(getRegisterStatusResId(status, isPassengerSelected, passenger.isFemale, isDocumentsRequired, isAirportOnlyCheckIn))
            editView.text = getEditViewText(status, isPassengerSelected, isDocumentsRequired, isAirportOnlyCheckIn, isCheckInRefused, isStatusCardFilled, statusCardNumber)
        }

        val editViewTextColor = if (isAirportOnlyCheckIn) resources.getColorCompat(R.color.text_main) else resources.getColorCompat(R.color.colorAccent)
        editView.setTextColor(editViewTextColor)

        // Checked takes priority over the error colour, so a checked passenger whose documents are
        // flagged still gets the accent colour.
        val statusTextColor = if (status == CheckInStatus.Checked) resources.getColorCompat(R.color.secondary_accent)
                            else if (isDocumentsRequired || isAirportOnlyCheckIn) resources.getColorCompat(R.color.error)
                            else resources.getColorCompat(R.color.secondary_grey)
        passengerStatusView.setTextColor(statusTextColor)

        val iconDrawable = getIconDrawable(status, isPassengerSelected, isDocumentsRequired)
        checkIconView.setImageResource(iconDrawable)
    }

    private fun onProgressStateChanged() {
        // INVISIBLE keeps the action text's space, so the row does not shift while the spinner
        // shows.
        editView.visibility = if (isProgressBarVisible) View.INVISIBLE else View.VISIBLE
        progressBarView.visibility = if (isProgressBarVisible) View.VISIBLE else View.GONE
    }

    /**
     * Order matters here: required documents show the refuse icon even when the status is Checked.
     */
    private fun getIconDrawable(status: CheckInStatus, isSelected: Boolean, isDocumentsRequired: Boolean): Int {
        return when {
            status == CheckInStatus.Refused || isDocumentsRequired -> R.drawable.ic_refuse_round_red
            status == CheckInStatus.Checked -> R.drawable.ic_checkmark_round_green
            isSelected -> R.drawable.ic_checkmark_active_round
            else -> R.drawable.ic_addmark_blue_grey_round
        }
    }

    private fun getEditViewText(
        status: CheckInStatus,
        isSelected: Boolean,
        isDocumentsRequired: Boolean,
        isAirportOnlyCheckIn: Boolean,
        isCheckInRefused: Boolean,
        isStatusCardFilled: Boolean,
        statusCardNumber: String?
    ): String {
        // The first matching case wins. Example: a selected passenger with no other flags and card
        // number "123" gets the entered-number text formatted with "123". A blank or null number
        // falls back to the enter-number prompt.
        return when {
            status == CheckInStatus.Checked -> resources.getString(R.string.booking_view_passenger_download_boarding_pass)
            isAirportOnlyCheckIn -> resources.getString(R.string.booking_view_passenger_airport_only)
            isCheckInRefused -> ""
            isDocumentsRequired -> resources.getString(R.string.booking_view_passenger_fill_doc_data)
            !isSelected -> resources.getString(R.string.booking_view_passenger_select_to_check_in)
            isStatusCardFilled && !statusCardNumber.isNullOrBlank() -> resources.getString(R.string.booking_view_enter_status_card_number_entered, statusCardNumber)
            else -> resources.getString(R.string.booking_view_enter_status_card_number)
        }
    }

    /**
     * Required documents and airport-only are tested before the status, so they override even a
     * checked-in passenger. The remaining cases choose a female or male wording variant.
     */
    private fun getRegisterStatusResId(status: CheckInStatus, isSelected: Boolean, isFemale: Boolean, isDocumentsRequired: Boolean, isAirportOnlyCheckIn: Boolean): Int {
        return when {
            isDocumentsRequired -> R.string.booking_view_passenger_status_documents_required
            isAirportOnlyCheckIn -> R.string.booking_view_passenger_status_online_not_available
            status == CheckInStatus.Refused -> R.string.booking_view_passenger_status_register_refuse
            status.isCheckedIn() -> {
                if (isFemale) R.string.booking_view_passenger_status_registered_female
                else R.string.booking_view_passenger_status_registered_male
            }
            isSelected -> {
                if (isFemale) R.string.booking_view_passenger_status_chosen_female
                else R.string.booking_view_passenger_status_chosen_male
            }
            else -> {
                if (isFemale) R.string.booking_view_passenger_status_not_chosen_female
                else R.string.booking_view_passenger_status_not_chosen_male
            }
        }
    }
}
