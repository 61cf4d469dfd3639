/*
 * Models a booking status event; only meta can be read from outside, and the other four fields are
 * private.
 */
package ru.ralvodex.utair.network.models.asyncbooking

data class BookingStatusDescriptionNM(
    private val id: String? = null,
    private val event: String? = null,
    private val udid: String? = null,
    private val channel: String? = null,
    val meta: ResultMetaData? = null
) {
    /**
     * Every metadata field defaults to null.
     */
    data class ResultMetaData(
        val rloc: String? = null,
        val orderId: String? = null,
        val lastName: String? = null,
        val message: String? = null,
        val authOrderId: String? = null
    )
}
