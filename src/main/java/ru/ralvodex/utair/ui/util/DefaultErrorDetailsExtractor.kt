/*
 * Turns a thrown error into an ErrorViewDesc for the error screen, which sets the picture, title,
 * subtitle, action label and sometimes a short message. extractErrorDetails logs and reports every
 * error first. It then walks a fixed chain of type checks: network exceptions come first, then
 * specific ServerError subtypes. Anything unmatched goes to createFallbackErrorDesc, which covers
 * any other ServerError and SSL failures before delegating to the overridable
 * extractUnknownErrorDetails. The first matching check wins, so moving a branch changes which
 * screen an error gets.
 */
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
 * Open so subclasses can replace the unknown-error screen through extractUnknownErrorDetails. The
 * context is protected so subclasses can reach it.
 */
open class DefaultErrorDetailsExtractor(
    protected val context: Context,
    private val analyticsService: AnalyticsService
) : ErrorDetailsExtractor {

    override fun extractErrorDetails(error: Throwable): ErrorViewDesc {
        // Logging and analytics run before any branch is chosen, so errors that end in the
        // fallback are recorded too.
        Timber.e(error, "error")
        reportErrorAnalytics(error, analyticsService)
        // ConnectException and UnknownHostException share the no-connection screen. A
        // SocketTimeoutException is tested separately and gets the server-error picture.
        return if (error is ConnectException ||
            error is UnknownHostException
        ) {
            // Only this branch, the timeout branch and the unknown-error default set
            // shortMessageTextRes. Every ServerError branch leaves it unset.
            ErrorViewDesc(
                drawableRes = R.drawable.cap_connection_error_200x200,
                titleTextRes = R.string.error_no_connection_title,
                actionTextRes = R.string.error_no_connection_action,
                subtitleTextRes = R.string.error_no_connection_subtitle,
                shortMessageTextRes = R.string.error_no_connection_title,
                cause = error
            )
        } else if (error is SocketTimeoutException) {
            ErrorViewDesc(
                drawableRes = R.drawable.cap_server_error_204x178,
                titleTextRes = R.string.error_network_timeout_title,
                actionTextRes = R.string.error_network_timeout_action,
                subtitleTextRes = R.string.error_network_timeout_subtitle,
                shortMessageTextRes = R.string.error_network_timeout_subtitle_short,
                cause = error
            )
        } else if (error is ServerError.SirenaFlightTakeOff) {
            // The title comes from a resource, and the subtitle is the error's own userMessage, so
            // its text differs per error.
            ErrorViewDesc(
                drawableRes = R.drawable.cap_error_search_flight_176x133,
                titleTextRes = R.string.error_check_in_closed_title,
                actionTextRes = R.string.action_ok,
                subtitleText = error.userMessage,
                cause = error
            )
        } else if (error is ServerError.SirenaFlightNotFound) {
            // Unlike the neighbouring branches, userMessage becomes the title here, and the
            // subtitle is passed explicitly as empty text instead of a resource.
            ErrorViewDesc(
                drawableRes = R.drawable.cap_error_search_flight_176x133,
                titleText = error.userMessage,
                subtitleText = "",
                actionTextRes = R.string.action_ok,
                cause = error
            )
        } else if (error is ServerError.CheckInClosed) {
            ErrorViewDesc(
                drawableRes = R.drawable.cap_error_search_flight_176x133,
                titleTextRes = R.string.error_check_in_not_started_title,
                actionTextRes = R.string.action_ok,
                subtitleText = error.userMessage,
                cause = error
            )
        } else if (error is ServerError.JmpRegistrationRestricted) {
            ErrorViewDesc(
                drawableRes = R.drawable.cap_error_search_flight_176x133,
                titleTextRes = R.string.error_jmp_registration_restricted_title,
                actionTextRes = R.string.action_ok,
                subtitleText = error.userMessage,
                cause = error
            )
        } else if (error is ServerError.BookingNotFound) {
            ErrorViewDesc(
                drawableRes = R.drawable.cap_error_search_flight_176x133,
                titleTextRes = R.string.error_flights_not_found_title,
                actionTextRes = R.string.action_ok,
                subtitleText = error.userMessage,
                cause = error
            )
        } else if (error is ServerError.TaisFlightsNotFound) {
            // This shares the title with BookingNotFound but uses fixed subtitle and action
            // resources instead of userMessage.
            ErrorViewDesc(
                drawableRes = R.drawable.cap_error_search_flight_176x133,
                titleTextRes = R.string.error_flights_not_found_title,
                actionTextRes = R.string.error_flights_not_found_action,
                subtitleTextRes = R.string.error_flights_not_found_subtitle,
                cause = error
            )
        } else if (error is ServerError.TooMuchPassengersToCheckin) {
            ErrorViewDesc(
                drawableRes = R.drawable.cap_server_error_204x178,
                titleTextRes = R.string.error_too_much_passengers_checkin_title,
                actionTextRes = R.string.error_too_much_passengers_checkin_action,
                subtitleText = error.userMessage,
                cause = error
            )
        } else if (error is ServerError.TaisBookingTokenError) {
            ErrorViewDesc(
                drawableRes = R.drawable.cap_server_error_204x178,
                titleTextRes = R.string.error_tais_token_expired_title,
                actionTextRes = R.string.error_tais_token_expired_action,
                subtitleText = error.userMessage,
                cause = error
            )
        } else if (error is ServerError.ServicesNotFound) {
            // This uses the something-went-wrong picture and fixed texts only, with nothing taken
            // from the server error.
            ErrorViewDesc(
                drawableRes = R.drawable.cap_something_went_wrong_221_169,
                titleTextRes = R.string.error_booking_services_not_available_title,
                actionTextRes = R.string.error_booking_services_not_available_action,
                subtitleTextRes = R.string.error_booking_services_not_available_subtitle,
                cause = error
            )
        } else if (error is ServerError.ApiVersionDisabled) {
            // DefaultErrorDispatcher sends this same type to its own recovery callback, so the
            // screen and the action handling are chosen by separate checks.
            ErrorViewDesc(
                drawableRes = R.drawable.cap_server_error_204x178,
                titleTextRes = R.string.error_api_version_disabled_title,
                actionTextRes = R.string.error_api_version_disabled_action,
                subtitleText = error.userMessage,
                cause = error
            )
        } else {
            // Every other error lands here, including ServerError subtypes not listed above and
            // SSL failures.
            createFallbackErrorDesc(error)
        }
    }

    /**
     * The ServerError test precedes the isSslException test. An error that passes both therefore
     * gets the generic server screen with its userMessage.
     */
    private fun createFallbackErrorDesc(e: Throwable): ErrorViewDesc {
        return if (e is ServerError) {
            ErrorViewDesc(
                drawableRes = R.drawable.cap_server_error_204x178,
                titleTextRes = R.string.server_error_title,
                actionTextRes = R.string.unknown_error_action,
                subtitleText = e.userMessage,
                cause = e
            )
        } else if (e.isSslException) {
            ErrorViewDesc(
                drawableRes = R.drawable.cap_server_error_204x178,
                titleTextRes = R.string.server_ssl_exception_title,
                actionTextRes = R.string.server_ssl_exception_action,
                subtitleTextRes = R.string.server_ssl_exception_subtitle,
                cause = e
            )
        } else {
            extractUnknownErrorDetails(e)
        }
    }

    /**
     * This is the only step subclasses can override. The default reuses the unknown-error title
     * resource as the short message.
     */
    protected open fun extractUnknownErrorDetails(error: Throwable): ErrorViewDesc {
        return ErrorViewDesc(
            drawableRes = R.drawable.cap_something_went_wrong_221_169,
            titleTextRes = R.string.unknown_error_title,
            actionTextRes = R.string.unknown_error_action,
            subtitleTextRes = R.string.unknown_error_subtitle,
            shortMessageTextRes = R.string.unknown_error_title,
            cause = error
        )
    }
}
