/*
 * Holds one order service: a required id plus an optional count, passenger id, segment id and seat
 * number.
 */
package ru.ralvodex.utair.domain.models.services.additionalpurchase

data class OrderService(
    val count: Int?,
    val id: String,
    val passengerId: String?,
    val segmentId: String?,
    val seatNumber: String?
)
