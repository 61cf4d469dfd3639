/*
 * Declares the async booking status contract: a Completable to subscribe to web-socket events,
 * plus one Observable for each BookingStatus outcome.
 */
package ru.ralvodex.utair.domain.repositories.asyncbooking

import io.reactivex.Completable
import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.asyncbooking.BookingStatus

interface BookingStatusRepository {

    fun subscribeOnWebSocketEvents(): Completable

    fun bookingSuccess(): Observable<BookingStatus.BookingSuccess>

    fun moneyRefunded(): Observable<BookingStatus.MoneyRefunded>

    fun bookingFail(): Observable<BookingStatus.BookingFail>

}
