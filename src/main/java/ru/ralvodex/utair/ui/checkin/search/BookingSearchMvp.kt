/*
 * Contract for the booking search screen: an LCE view with no content data, and two forward
 * routes.
 */
package ru.ralvodex.utair.ui.checkin.search

import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface BookingSearchMvp {

    interface View : MvpLceView<Unit>

    interface Router : BaseRouter {

        fun openBookingViewScreen()

        fun openThroughCheckInInfoScreen()
    }
}
