/*
 * Bridges the booking-payment WebSocket to domain booking-status streams. Once the socket reports
 * Connected, subscribeOnWebSocketEvents sends a Subscribe event carrying the device udid. Each of
 * the three event methods registers a listener for one event type on rxWebSocket and then reads
 * the shared messagesLive stream. It keeps only messages of that type and parses them with moshi
 * into the matching BookingStatus subtype.
 */
package ru.ralvodex.utair.data.repositories.asyncpayment

import com.squareup.moshi.Moshi

import io.reactivex.Completable
import io.reactivex.Observable

import ru.ralvodex.utair.data.mappers.asyncbooking.toBookingFail
import ru.ralvodex.utair.data.mappers.asyncbooking.toBookingStatusWebSocketNM
import ru.ralvodex.utair.data.mappers.asyncbooking.toBookingSuccess
import ru.ralvodex.utair.data.mappers.asyncbooking.toMoneyRefunded
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.domain.models.asyncbooking.BookingStatus
import ru.ralvodex.utair.domain.models.asyncbooking.PaymentSubscribeEvent
import ru.ralvodex.utair.domain.repositories.asyncbooking.BookingStatusRepository
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.network.socket.RxWebSocket
import ru.ralvodex.utair.network.socket.WebSocketEventNM
import ru.ralvodex.utair.network.socket.WebSocketEventTypeNM
import ru.ralvodex.utair.network.socket.WebSocketStatusNM

class BookingStatusRepositoryImpl(
    private val rxWebSocket: RxWebSocket,
    private val utairService: UtairService,
    private val appInfo: AppInfo,
    private val moshi: Moshi
) : BookingStatusRepository {

    override fun subscribeOnWebSocketEvents(): Completable {
        // Every Connected status, including each later reconnect, triggers a fresh Subscribe emit
        // through flatMapCompletable. An error from any emit ends the whole Completable.
        return rxWebSocket
            .statusesLive
            .filter { it is WebSocketStatusNM.Connected }
            .flatMapCompletable {
                rxWebSocket.emitEvent(
                    WebSocketEventNM(
                        type = WebSocketEventTypeNM.Subscribe,
                        payload = PaymentSubscribeEvent(udid = appInfo.udid),
                        payloadClass = PaymentSubscribeEvent::class.java
                    )
                )
            }
    }

    override fun bookingSuccess(): Observable<BookingStatus.BookingSuccess> {
        val eventType = WebSocketEventTypeNM.BookingSuccess
        // andThen subscribes to messagesLive only after addSocketEventListener completes, so
        // messages are read once the listener for this type is registered. If registration errors,
        // the stream errors without reading any message.
        return rxWebSocket.addSocketEventListener(eventType).andThen(
            rxWebSocket
                .messagesLive
                .filter { it.eventType == eventType }
                .map { it.toBookingStatusWebSocketNM(moshi).toBookingSuccess() }
        )
    }

    override fun bookingFail(): Observable<BookingStatus.BookingFail> {
        // Same shape as bookingSuccess: only BookingFail messages pass the filter, and each is
        // parsed with moshi before toBookingFail.
        val eventType = WebSocketEventTypeNM.BookingFail
        return rxWebSocket.addSocketEventListener(eventType).andThen(
            rxWebSocket
                .messagesLive
                .filter { it.eventType == eventType }
                .map { it.toBookingStatusWebSocketNM(moshi).toBookingFail() }
        )
    }

    override fun moneyRefunded(): Observable<BookingStatus.MoneyRefunded> {
        // Same shape again for MoneyRefunded. The eventType local both registers the listener and
        // filters the messages, which keeps the two in agreement.
        val eventType = WebSocketEventTypeNM.MoneyRefunded
        return rxWebSocket.addSocketEventListener(eventType).andThen(
            rxWebSocket
                .messagesLive
                .filter { it.eventType == eventType }
                .map { it.toBookingStatusWebSocketNM(moshi).toMoneyRefunded() }
        )
    }
}
