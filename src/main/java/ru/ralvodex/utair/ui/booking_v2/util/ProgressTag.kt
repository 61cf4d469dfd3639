package ru.ralvodex.utair.ui.booking_v2.util

import android.support.annotation.StringRes
import ru.ralvodex.utair.ui.booking_v2.R

/**
 * A step of the booking flow shown by the top progress bar. The title takes the current step and
 * the number of steps as its two arguments.
 */
enum class ProgressTag(@StringRes val titleRes: Int) {
    ForwardFlights(R.string.booking_progress_forward_flights),
    ForwardTariffs(R.string.booking_progress_forward_tariffs),
    ReturnFlights(R.string.booking_progress_return_flights),
    ReturnTariffs(R.string.booking_progress_return_tariffs),
    Passengers(R.string.booking_progress_passengers),
    Services(R.string.booking_progress_services),
    BookingSummary(R.string.booking_progress_summary)
}
