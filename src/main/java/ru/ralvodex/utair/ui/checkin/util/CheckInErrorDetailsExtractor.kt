/*
 * Turns errors into error-screen descriptions: it builds the views for two check-in exceptions
 * itself and passes every other error to the default extractor.
 */
package ru.ralvodex.utair.ui.checkin.util

import android.content.Context

import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.errors.CheckInNotAvailableException
import ru.ralvodex.utair.ui.checkin.errors.NoFreeSeatsException
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class CheckInErrorDetailsExtractor(
  context: Context,
  analyticsService: AnalyticsService
) : DefaultErrorDetailsExtractor(context, analyticsService) {

  /**
   * The is tests run in order, so a subclass of either exception gets that exception's view. The
   * not-available view uses only resource IDs, while the no-free-seats view takes its subtitle
   * text from the exception using the extractor's context and shows the finish action label.
   */
  override fun extractErrorDetails(error: Throwable): ErrorViewDesc {
    return when (error) {
      is CheckInNotAvailableException ->
        ErrorViewDesc(
          drawableRes = R.drawable.cap_error_search_flight_176x133,
          titleTextRes = R.string.error_check_in_not_available_title,
          subtitleTextRes = R.string.error_check_in_not_available_subtitle,
          actionTextRes = R.string.error_check_in_not_available_action,
          cause = error)
      is NoFreeSeatsException -> ErrorViewDesc(
        drawableRes = R.drawable.cap_no_places_116x116,
        titleTextRes = R.string.seat_selection_message_no_free_seats_title,
        subtitleText = error.getMessage(context),
        actionTextRes = R.string.action_finish,
        cause = error
      )
      else -> super.extractErrorDetails(error)
    }
  }

}
