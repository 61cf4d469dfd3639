/*
 * Provides the screen's navigation as lambdas, so no route change happens until the returned
 * function is invoked. The check-in route rebuilds its arguments from the cached CheckInData, and
 * the retry route goes to the main screen through a shared helper.
 */
package ru.ralvodex.utair.ui.checkin.datareceivingfailed

import android.content.Context

import com.bluelinelabs.conductor.Router

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.result.CheckInController
import ru.ralvodex.utair.ui.util.obtainHorizontalTransaction
import ru.ralvodex.utair.ui.util.routeToMainScreen

class ServicesReceivingFailedRouter(
    private val conductorRouter: Router,
    private val dataCache: RxDataCache<CheckInData>,
    private val context: Context
) : ServicesReceivingFailed.Router {
    /**
     * The cache is read inside the lambda, so it sees the data present when the lambda runs. A
     * null booking response gives an empty segment list, and a segment with a null id throws.
     */
    override fun routeToCheckInStatusScreen(): () -> Unit =
        {
            val data = dataCache.get()
            val selectedPassengers = data.selectedPassengerIds
            val bookingSearchResponse = data.bookingSearchResponse
            val segments = bookingSearchResponse?.segments?.map { it.id!! }.orEmpty()
            conductorRouter.pushController(
                CheckInController.create(
                    selectedPassengers.toList(),
                    segments,
                    true
                ).obtainHorizontalTransaction()
                    .tag("checkin_in_controller")
            )
        }

    override fun routeToMainScreen(): () -> Unit = { routeToMainScreen(context) }
}
