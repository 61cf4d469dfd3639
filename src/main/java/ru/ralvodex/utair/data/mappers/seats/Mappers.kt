/*
 * Converts seat map network models into domain cabins, places and legend entries. A cabin maps
 * each of its places, and each place maps its prop strings through extractSeatType. A legend entry
 * maps its status string through extractSeatStatus. Missing lists become empty and missing
 * counters become zero or false, while place coordinates go through requireField.
 */
package ru.ralvodex.utair.data.mappers.seats

import ru.ralvodex.utair.data.mappers.requireField
import ru.ralvodex.utair.domain.models.common.seats.SeatProperty
import ru.ralvodex.utair.domain.models.common.seats.SeatSchemeCabin
import ru.ralvodex.utair.domain.models.common.seats.SeatSchemeStatusInfo
import ru.ralvodex.utair.domain.models.common.seats.SeatStatus
import ru.ralvodex.utair.network.models.SeatSchemeCabinNM
import ru.ralvodex.utair.network.models.SeatSchemeLegendNM

fun SeatSchemeCabinNM.toDomainModel(): SeatSchemeCabin {
    // maxX and maxY fall back to 0 when absent, so a cabin without a size reads as 0 by 0.
    return SeatSchemeCabin(
        id = this.id,
        places = this.places?.map { it.toDomainModel() } ?: emptyList(),
        maxX = this.maxX ?: 0,
        maxY = this.maxY ?: 0
    )
}

/**
 * seatNumber, serviceId, rate and gender pass through unchanged and may stay null; occupied
 * defaults to false, so an absent flag reads as a free seat.
 */
fun SeatSchemeCabinNM.Place.toDomainModel(): SeatSchemeCabin.Place {
    return SeatSchemeCabin.Place(
        x = requireField(this.x, "x coord for place"),
        y = requireField(this.y, "y coord for place"),
        seatNumber = this.seatNumber,
        serviceId = this.serviceId,
        rate = this.rate,
        props = this.props?.map { it.extractSeatType() } ?: emptyList(),
        occupied = this.occupied ?: false,
        gender = this.gender
    )
}

fun SeatSchemeLegendNM.toDomainModel(): SeatSchemeStatusInfo {
    return SeatSchemeStatusInfo(
        status = this.status?.extractSeatStatus(),
        title = this.title
    )
}

/**
 * An unmatched string, for example "window", becomes SeatProperty.Unknown rather than being
 * dropped, so props keeps one entry per input string.
 */
private fun String.extractSeatType(): SeatProperty {
    return when (this) {
        "exit" -> SeatProperty.Exit
        "comfort" -> SeatProperty.Comfort
        "availableForChild" -> SeatProperty.AvailableForChild
        else -> SeatProperty.Unknown
    }
}

/**
 * Unlike extractSeatType, an unmatched string yields null, so status is null both when it is
 * absent and when it is unrecognised; "comfort" maps to FreeComfort here but to the Comfort
 * property above.
 */
private fun String.extractSeatStatus(): SeatStatus? {
    return when (this) {
        "occupied" -> SeatStatus.Occupied
        "comfort" -> SeatStatus.FreeComfort
        "standard" -> SeatStatus.FreeStandard
        else -> null
    }
}
