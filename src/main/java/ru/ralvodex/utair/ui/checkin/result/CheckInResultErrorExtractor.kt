/*
 * Maps a throwable to the error view shown on the check-in result screen. Server errors and
 * check-in errors are logged through Timber and get the dedicated check-in failure picture, title,
 * subtitle and action text, with the original error kept as the cause. Every other throwable goes
 * to a default extractor built from the same context and analytics service.
 */
package ru.ralvodex.utair.ui.checkin.result

import android.content.Context
import ru.ralvodex.utair.domain.interactors.checkin.errors.CheckInError
import ru.ralvodex.utair.network.errors.ServerError
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import timber.log.Timber

class CheckInResultErrorExtractor(private val context: Context,
                                  analyticsService: AnalyticsService
): ErrorDetailsExtractor {
    /**
     * Built once per extractor and used as the fallback. The analytics service reaches only this
     * fallback, because the check-in branch below makes no analytics call.
     */
    private val defaultExtractor: ErrorDetailsExtractor = DefaultErrorDetailsExtractor(context, analyticsService)
    
    override fun extractErrorDetails(error: Throwable): ErrorViewDesc = when (error) {
        is ServerError, is CheckInError -> {
            Timber.e(error, "error")
            ErrorViewDesc(
                    drawableRes = R.drawable.cap_checkin_fail,
                    titleTextRes = R.string.error_check_in_failed_title,
                    subtitleText = context.getString(R.string.error_check_in_failed_subtitle),
                    actionTextRes = R.string.error_check_in_failed_action,
                    cause = error)
        }
        else -> defaultExtractor.extractErrorDetails(error)
    }
}
