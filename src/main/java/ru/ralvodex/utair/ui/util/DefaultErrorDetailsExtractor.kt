package ru.ralvodex.utair.ui.util

import android.content.Context
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import timber.log.Timber
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Open so a subclass can replace the catch-all screen through extractUnknownErrorDetails; context
 * is protected for that subclass's use.
 */
open class DefaultErrorDetailsExtractor(
    protected val context: Context,
    private val analyticsService: AnalyticsService
) : ErrorDetailsExtractor {

    override fun extractErrorDetails(error: Throwable): ErrorViewDesc {
        // Every error is logged and sent to analytics before mapping, including the ones that get
        // a dedicated screen.
        Timber.e(error, "error")
        reportErrorAnalytics(error, analyticsService)
        // The first matching branch wins. Each specific ServerError subtype must stay above the
        // else branch, because the fallback catches any ServerError and would otherwise show the
        // generic server screen instead.
        return if (error is ConnectException ||
            error is UnknownHostException
        ) {
            ErrorViewDesc(
                icon = R.drawable.cap_connection_error_200x200,
                titleRes = R.string.error_no_connection_title,
                actionRes = R.string.error_no_connection_action,
                subtitleRes = R.string.error_no_connection_subtitle,
                subtitleShortRes = R.string.error_no_connection_title,
                originalError = error
            )
        } else if (error is SocketTimeoutException) {
            ErrorViewDesc(
                icon = R.drawable.cap_server_error_204x178,
                titleRes = R.string.error_network_timeout_title,
                actionRes = R.string.error_network_timeout_action,
                subtitleRes = R.string.error_network_timeout_subtitle,
                subtitleShortRes = R.string.error_network_timeout_subtitle_short,
                originalError = error
            )
        } else if (error is ServerError.SirenaFlightTakeOff) {
            // The server's userMessage is the subtitle, under a fixed local title.
            ErrorViewDesc(
                icon = R.drawable.cap_error_search_flight_176x133,
                titleRes = R.string.error_check_in_closed_title,
                actionRes = R.string.action_ok,
                subtitle = error.userMessage,
                originalError = error
            )
        } else if (error is ServerError.SirenaFlightNotFound) {
            // Here the server's userMessage becomes the title, and the subtitle is left empty.
            ErrorViewDesc(
                icon = R.drawable.cap_error_search_flight_176x133,
                title = error.userMessage,
                subtitle = "",
                actionRes = R.string.action_ok,
                originalError = error
            )
        } else if (error is ServerError.CheckInClosed) {
            ErrorViewDesc(
                icon = R.drawable.cap_error_search_flight_176x133,
                titleRes = R.string.error_check_in_not_started_title,
                actionRes = R.string.action_ok,
                subtitle = error.userMessage,
                originalError = error
            )
        } else if (error is ServerError.JmpRegistrationRestricted) {
            ErrorViewDesc(
                icon = R.drawable.cap_error_search_flight_176x133,
                titleRes = R.string.error_jmp_registration_restricted_title,
                actionRes = R.string.action_ok,
                subtitle = error.userMessage,
                originalError = error
            )
        } else if (error is ServerError.BookingNotFound) {
            ErrorViewDesc(
                icon = R.drawable.cap_error_search_flight_176x133,
                titleRes = R.string.error_flights_not_found_title,
                actionRes = R.string.action_ok,
                subtitle = error.userMessage,
                originalError = error
            )
        } else if (error is ServerError.TaisFlightsNotFound) {
            // Unlike BookingNotFound, this case shows only local strings and no server text.
            ErrorViewDesc(
                icon = R.drawable.cap_error_search_flight_176x133,
                titleRes = R.string.error_flights_not_found_title,
                actionRes = R.string.error_flights_not_found_action,
                subtitleRes = R.string.error_flights_not_found_subtitle,
                originalError = error
            )
        } else if (error is ServerError.TooMuchPassengersToCheckin) {
            ErrorViewDesc(
                icon = R.drawable.cap_server_error_204x178,
                titleRes = R.string.error_too_much_passengers_checkin_title,
                actionRes = R.string.error_too_much_passengers_checkin_action,
                subtitle = error.userMessage,
                originalError = error
            )
        } else if (error is ServerError.TaisBookingTokenError) {
            ErrorViewDesc(
                icon = R.drawable.cap_server_error_204x178,
                titleRes = R.string.error_tais_token_expired_title,
                actionRes = R.string.error_tais_token_expired_action,
                subtitle = error.userMessage,
                originalError = error
            )
        } else if (error is ServerError.ServicesNotFound) {
            ErrorViewDesc(
                icon = R.drawable.cap_something_went_wrong_221_169,
                titleRes = R.string.error_booking_services_not_available_title,
                actionRes = R.string.error_booking_services_not_available_action,
                subtitleRes = R.string.error_booking_services_not_available_subtitle,
                originalError = error
            )
        } else if (error is ServerError.ApiVersionDisabled) {
            ErrorViewDesc(
                icon = R.drawable.cap_server_error_204x178,
                titleRes = R.string.error_api_version_disabled_title,
                actionRes = R.string.error_api_version_disabled_action,
                subtitle = error.userMessage,
                originalError = error
            )
        } else {
            // Reached only by errors that matched none of the types above.
            createFallbackErrorDesc(error)
        }
    }

    private fun createFallbackErrorDesc(e: Throwable): ErrorViewDesc {
        // Any ServerError subtype without its own branch lands here. It gets the generic server
        // title and keeps the server's userMessage as the subtitle.
        return if (e is ServerError) {
            ErrorViewDesc(
                icon = R.drawable.cap_server_error_204x178,
                titleRes = R.string.server_error_title,
                actionRes = R.string.unknown_error_action,
                subtitle = e.userMessage,
                originalError = e
            )
        } else if (isSslException(e)) {
            ErrorViewDesc(
                icon = R.drawable.cap_server_error_204x178,
                titleRes = R.string.server_ssl_exception_title,
                actionRes = R.string.server_ssl_exception_action,
                subtitleRes = R.string.server_ssl_exception_subtitle,
                originalError = e
            )
        } else {
            // Reached only for errors that are neither a ServerError nor an SSL exception.
            extractUnknownErrorDetails(e)
        }
    }

    /**
     * Override this to change the screen shown for unrecognised errors. The network, server and
     * SSL cases above are not affected.
     */
    protected open fun extractUnknownErrorDetails(error: Throwable): ErrorViewDesc {
        return ErrorViewDesc(
            icon = R.drawable.cap_something_went_wrong_221_169,
            titleRes = R.string.unknown_error_title,
            actionRes = R.string.unknown_error_action,
            subtitleRes = R.string.unknown_error_subtitle,
            subtitleShortRes = R.string.unknown_error_title,
            originalError = error
        )
    }
}
