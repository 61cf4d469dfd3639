/*
 * Models an asynchronous booking outcome as a closed set of cases; every case carries the
 * authorisation order id and an optional message, and only a success adds rloc, order id and last
 * name.
 */
package ru.ralvodex.utair.domain.models.asyncbooking

sealed class BookingStatus {
    abstract val authOrderId: String
    abstract val message: String?

    data class BookingSuccess(val rloc: String,
                              val orderId: String,
                              val lastName: String,
                              override val authOrderId: String,
                              override val message: String?) : BookingStatus()

    data class BookingFail(override val authOrderId: String,
                           override val message: String?) : BookingStatus()

    data class MoneyRefunded(override val authOrderId: String,
                             override val message: String?) : BookingStatus()
}
