/*
 * Turns a raw web-socket message into a booking status event by parsing its payload string as JSON
 * with Moshi. It then converts that event into one of three BookingStatus results, and the caller
 * chooses which one to build. Each conversion goes down through data and meta and throws
 * DataMappingException via requireField when either is null. A success needs rloc, orderId,
 * lastName and authOrderId. A fail or a refund needs only authOrderId. The message is passed
 * through without a check.
 */
package ru.ralvodex.utair.data.mappers.asyncbooking

import com.squareup.moshi.Moshi
import ru.ralvodex.utair.data.mappers.requireField
import ru.ralvodex.utair.domain.models.asyncbooking.BookingStatus
import ru.ralvodex.utair.network.models.asyncbooking.BookingStatusDescriptionNM
import ru.ralvodex.utair.network.models.asyncbooking.BookingStatusWebSocketEventNM
import ru.ralvodex.utair.network.socket.WebSocketMessageNM

fun WebSocketMessageNM.toBookingStatusWebSocketNM(moshi: Moshi)
    : BookingStatusWebSocketEventNM {
    // A null payload throws before any parsing is done.
    val bookingStatus = payload.requireField("web socket\'s event\'s payload").extractBookingStatus(moshi)
    // A null from Moshi, for example a payload that is the JSON literal null, also becomes a
    // DataMappingException.
    return bookingStatus.requireField("failed while extract booking status")
}

/**
 * Builds a new adapter on each call. Malformed JSON makes Moshi throw instead of returning null.
 */
private fun String.extractBookingStatus(moshi: Moshi): BookingStatusWebSocketEventNM? =
    moshi.adapter(BookingStatusWebSocketEventNM::class.java).fromJson(this)



fun BookingStatusWebSocketEventNM.toBookingSuccess(): BookingStatus.BookingSuccess =
    data.requireField("data in payload").meta.requireField("meta in data").toBookingSuccess()

fun BookingStatusWebSocketEventNM.toBookingFail(): BookingStatus.BookingFail =
    data.requireField("data in payload").meta.requireField("meta in data").toBookingFail()

fun BookingStatusWebSocketEventNM.toMoneyRefunded(): BookingStatus.MoneyRefunded =
    data.requireField("data in payload").meta.requireField("meta in data").toMoneyRefunded()

private fun BookingStatusDescriptionNM.ResultMetaData.toBookingSuccess() = BookingStatus.BookingSuccess(
    rloc = this.rloc.requireField("rloc"),
    orderId = this.orderId.requireField("orderId"),
    lastName = this.lastName.requireField("lastName"),
    authOrderId = this.authOrderId.requireField("authOrderId"),
    message = this.message
)

/**
 * Unlike a success, this result does not require the booking locator, order id or last name.
 */
private fun BookingStatusDescriptionNM.ResultMetaData.toBookingFail() = BookingStatus.BookingFail(
    authOrderId = this.authOrderId.requireField("authOrderId"),
    message = this.message
)

private fun BookingStatusDescriptionNM.ResultMetaData.toMoneyRefunded() = BookingStatus.MoneyRefunded(
    authOrderId = this.authOrderId.requireField("authOrderId"),
    message = this.message
)
