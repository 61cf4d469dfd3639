/*
 * Declares the upgrade result screen contract: routing, an immutable view state, the view's close
 * stream and the rendering callbacks.
 */
package ru.ralvodex.utair.ui.booking_v2.upgrade

import io.reactivex.Observable
import kotlin.Unit
import ru.ralvodex.utair.domain.models.checkin.BookingSearchParams
import ru.ralvodex.utair.ui.mvi.UtairMviView

interface UpgradeToBusinessResult {

    interface Router {

        /**
         * Returns the navigation action rather than performing it, so nothing happens until the
         * caller invokes the returned function.
         */
        fun routeToMainScreen() : () -> Unit
    }

    data class ViewState(
        val showProgressBar: Boolean,
        val allowAppCheckin: Boolean,
        val upgradeFinished: Boolean,
        val bookingSearchParams: BookingSearchParams?
    )

    interface View : UtairMviView<ViewState> {

        fun closeIntent(): Observable<Unit>
    }

    interface ViewStateRenderer {

        fun renderLceState(isLoading: Boolean)

        fun renderMessage(show: Boolean)
    }
}
