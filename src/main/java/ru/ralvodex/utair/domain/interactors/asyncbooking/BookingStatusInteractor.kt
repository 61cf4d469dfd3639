/*
 * Exposes one stream of user-facing booking outcome messages.
 */
package ru.ralvodex.utair.domain.interactors.asyncbooking

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.asyncbooking.BookingStatusMessage

interface BookingStatusInteractor {
    fun bookingStatus(): Observable<BookingStatusMessage>
}
