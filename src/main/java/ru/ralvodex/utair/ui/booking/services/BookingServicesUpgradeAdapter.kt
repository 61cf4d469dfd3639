package ru.ralvodex.utair.ui.booking.services

import io.reactivex.Single
import ru.ralvodex.utair.domain.models.checkin.BookingSearchParams
import ru.ralvodex.utair.ui.services.ServicesUpgradeAdapter

class BookingServicesUpgradeAdapter : ServicesUpgradeAdapter {
    override fun processUpgrade(orderId: String?, surname: String?, lastName: String?): Single<BookingSearchParams> {
        // All arguments are ignored; the booking flow runs no upgrade search, so the params are empty
        // and the result screen uses the ones it was opened with.
        return Single.just(BookingSearchParams("", "", ""))
    }
}
