/*
 * Carries a booking result; every field except priceChanged is nullable, so callers must handle
 * absent values.
 */
package ru.ralvodex.utair.network.models

data class CreateBookingResponse(
    val confirmedPrice: Float?,
    val priceChanged: Boolean,
    val orderId: String?,
    val rloc: String?,
    val processedServices: List<OrderServiceNM>?,
    val servicesPrice: Float?,
    val lastName: String?
)
