/*
 * Converts check-in upgrade or cancel parameters from domain form to network form, mapping each
 * segment one to one in the same order without validating or defaulting any field.
 */
package ru.ralvodex.utair.data.mappers.checkin

import ru.ralvodex.utair.domain.models.checkin.UpgradeCancelCheckInParams
import ru.ralvodex.utair.network.models.checkin.UpgradeCancelCheckInParamsNM

internal fun UpgradeCancelCheckInParams.toNetworkModel(): UpgradeCancelCheckInParamsNM =
    UpgradeCancelCheckInParamsNM(
        segments = this.segments.toNetworkModel()
    )

/**
 * Renames passengerIds to passengers and segmentId to id; an empty segment list gives an empty
 * list.
 */
private fun List<UpgradeCancelCheckInParams.Segment>.toNetworkModel(): List<UpgradeCancelCheckInParamsNM.Segment> =
    this.map {
        UpgradeCancelCheckInParamsNM.Segment(
            passengers = it.passengerIds,
            id = it.segmentId,
            departureTime = it.departureTime,
            isUpgrade = it.isUpgrade
        )
    }
