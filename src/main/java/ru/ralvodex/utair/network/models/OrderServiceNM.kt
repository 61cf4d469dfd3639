/*
 * Holds one ordered service; no field has a default and only id is non-nullable.
 */
package ru.ralvodex.utair.network.models

data class OrderServiceNM(
        val count: Int?,
        val id: String,
        val passengerId: String?,
        val segmentId: String?,
        val seatNumber: String?
)
