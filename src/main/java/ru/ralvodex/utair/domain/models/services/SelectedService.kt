/*
 * A chosen service id paired with per-segment entries of ids, an optional seat and a count.
 */
package ru.ralvodex.utair.domain.models.services

data class SelectedService(
    val id: String,
    val segments: List<ServiceSegment>
) {
    data class ServiceSegment(
        val id: Set<String>,
        val seatNumber: String?,
        val count: Int
    )
}
