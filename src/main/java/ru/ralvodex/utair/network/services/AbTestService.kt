/*
 * Hands booking-redesign A/B parameters to the module-internal AbTestServiceApi unchanged. It
 * returns that call's Single as is, with no extra operators or session handling.
 */
package ru.ralvodex.utair.network.services

import io.reactivex.Single

import ru.ralvodex.utair.domain.models.abtesting.BookingRedesignParamsAbTest
import ru.ralvodex.utair.network.models.abtesting.BookingRedesignResponseAbTest

class AbTestService internal constructor(
    private val serviceApi: AbTestServiceApi
) {
    fun bookingRedesign(params: BookingRedesignParamsAbTest): Single<BookingRedesignResponseAbTest> {
        return serviceApi.bookingRedesign(params)
    }
}
