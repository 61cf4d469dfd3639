/*
 * Turns a seat-selection failure into an error screen description by wrapping another extractor.
 * Scheme load failures get a fully seat-specific screen. Other errors start from the parent's
 * description and override only the action text, plus the title unless the error is connectivity
 * or SSL.
 */
package ru.ralvodex.utair.ui.booking.services.seat.selection

import ru.ralvodex.utair.domain.interactors.booking.services.seat_select.SeatSelectionInteractor
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.isConnectivityError
import ru.ralvodex.utair.ui.util.isSslException
import ru.utair.android.R

class SeatSelectionErrorDetailsExtractor(
        private val parentExtractor: ErrorDetailsExtractor
) : ErrorDetailsExtractor {

    override fun extractErrorDetails(error: Throwable): ErrorViewDesc {
        return when {
            // Checked first, so a scheme failure never reaches the parent extractor and takes none
            // of its image or text.
            error is SeatSelectionInteractor.SchemeLoadFailed -> ErrorViewDesc(
                    drawableRes = R.drawable.cap_something_went_wrong_221_169,
                    titleTextRes = ru.ralvodex.utair.ui.R.string.error_booking_services_seat_error_title,
                    subtitleTextRes = ru.ralvodex.utair.ui.R.string.error_booking_services_seat_error_no_scheme_subtitle,
                    actionTextRes = ru.ralvodex.utair.ui.R.string.error_booking_services_seat_error_action,
                    cause = error
            )
            // Connectivity and SSL errors keep the parent's title and subtitle; only the action
            // label is replaced with the seat-specific one.
            error.isConnectivityError || error.isSslException ->
                parentExtractor.extractErrorDetails(error).copy(
                        actionTextRes = ru.ralvodex.utair.ui.R.string.error_booking_services_seat_error_action
                )
            else -> parentExtractor.extractErrorDetails(error).copy(
                    titleTextRes = ru.ralvodex.utair.ui.R.string.error_booking_services_seat_error_title,
                    actionTextRes = ru.ralvodex.utair.ui.R.string.error_booking_services_seat_error_action
            )
        }
    }
}
