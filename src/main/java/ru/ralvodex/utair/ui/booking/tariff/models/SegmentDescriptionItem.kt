/*
 * Immutable displayable description of one flight segment, with departure and arrival times held
 * as threeten LocalDateTime values that carry no time zone.
 */
package ru.ralvodex.utair.ui.booking.tariff.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.main.DisplayableItem

/**
 * duration is required but layoverDuration is nullable; the generated equals calls equals on both
 * CharSequence fields, which compares their content only if the concrete type overrides equals.
 */
data class SegmentDescriptionItem(
    val flightNumber: String,
    val departureTime: LocalDateTime,
    val arrivalTime: LocalDateTime,
    val airports: String,
    val duration: Long,
    val layoverDuration: Long?,
    val vehicleName: String,
    val vehicleDetailUrl: String?,
    val oakFullName: String?,
    val hasStandByTariff: Boolean,
    val standbyTitle: String?,
    val formattedPossibleDepartureTimes: CharSequence?,
    val formattedNotificationTime: CharSequence?
) : DisplayableItem
