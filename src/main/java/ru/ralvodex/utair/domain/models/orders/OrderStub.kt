package ru.ralvodex.utair.domain.models.orders

import org.threeten.bp.LocalDateTime

/**
 * Segment times are nullable, so code showing this stub must handle missing times.
 */
data class OrderStub(
    val id: OrderDescriptor,
    val departureCityName: String,
    val arrivalCityName: String,
    // TODO: It's better to avoid using LocalDate and LocalDateTime on domain level everywhere.
    // TODO: Use wrapper classes or at least kotlin aliases
    val firstSegmentDepartureTime: LocalDateTime?,
    val lastSegmentArrivalTime: LocalDateTime?,
    val isRoundTrip: Boolean
)
