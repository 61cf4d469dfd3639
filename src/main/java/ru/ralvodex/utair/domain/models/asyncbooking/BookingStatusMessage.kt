/*
 * A closed set of status messages: three cases carry optional message text, while order-fetch
 * failure and unknown error are singletons without text.
 */
package ru.ralvodex.utair.domain.models.asyncbooking

sealed class BookingStatusMessage {
    data class BookingSuccess(val messagesText: String?) : BookingStatusMessage()
    data class BookingFail(val messagesText: String?) : BookingStatusMessage()
    data class MoneyRefunded(val messagesText: String?) : BookingStatusMessage()
    object FetchOrderFailed : BookingStatusMessage()
    object UnknownError : BookingStatusMessage()
}
