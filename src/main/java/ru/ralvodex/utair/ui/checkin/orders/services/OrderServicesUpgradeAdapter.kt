package ru.ralvodex.utair.ui.checkin.orders.services

import io.reactivex.Single
import ru.ralvodex.utair.domain.models.checkin.BookingSearchParams
import ru.ralvodex.utair.ui.services.ServicesUpgradeAdapter

/**
 * Ignores all of its arguments and does no upgrade lookup, so the params are empty and the result
 * screen uses the ones it was opened with.
 */
class OrderServicesUpgradeAdapter : ServicesUpgradeAdapter {
    override fun processUpgrade(orderId: String?, rloc: String?, uiOrderId: String?): Single<BookingSearchParams> =
        Single.just(BookingSearchParams("", "", ""))
}
