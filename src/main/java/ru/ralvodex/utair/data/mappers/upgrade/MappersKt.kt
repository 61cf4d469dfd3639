/*
 * Maps upgrade offers from the network model to the domain Upgrade and to the database row, and
 * maps rows back to the domain model. Both network paths check the same fields with requireField
 * and turn a null link, title or text into an empty string. They also read status with identical
 * when tables, so any change to one table must be made in the other.
 */
package ru.ralvodex.utair.data.mappers.upgrade

import ru.ralvodex.utair.data.db.models.upgrade.UpgradeDbModel
import ru.ralvodex.utair.data.mappers.requireField
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.models.checkin.UpgradeStatus
import ru.ralvodex.utair.network.models.UpgradeNM

/**
 * Any status other than "bought", "available" or "disabled" becomes Disabled rather than failing,
 * unlike the strict passenger-category mapping.
 */
fun UpgradeNM.toDomainModel(): Upgrade {
    return Upgrade(
        ticketNumber = requireField(ticketNumber, "ticketNumber"),
        flightNumber = requireField(flightNumber, "flightNumber"),
        link = link.orEmpty(),
        title = title.orEmpty(),
        text = text.orEmpty(),
        status = when (requireField(status, "status")) {
            "bought" -> UpgradeStatus.Bought
            "available" -> UpgradeStatus.Available
            "disabled" -> UpgradeStatus.Disabled
            else -> UpgradeStatus.Disabled
        },
        segmentId = requireField(segmentId, "segmentId")
    )
}

fun UpgradeNM.toDatabaseModel(): UpgradeDbModel {
    // The id applies + to flightNumber and segmentId, so two responses with the same pair map to
    // the same row id.
    return UpgradeDbModel(
        id = requireField(flightNumber, "flightNumber") + requireField(segmentId, "segmentId"),
        ticketNumber = requireField(ticketNumber, "ticketNumber"),
        flightNumber = requireField(flightNumber, "flightNumber"),
        link = link.orEmpty(),
        title = title.orEmpty(),
        text = text.orEmpty(),
        status = when (requireField(status, "status")) {
            "bought" -> UpgradeStatus.Bought
            "available" -> UpgradeStatus.Available
            "disabled" -> UpgradeStatus.Disabled
            else -> UpgradeStatus.Disabled
        },
        segmentId = requireField(segmentId, "segmentId")
    )
}

/**
 * Copies each stored field directly, without requireField checks or orEmpty defaults.
 */
fun UpgradeDbModel.toDomainModel() = Upgrade(
    ticketNumber = ticketNumber,
    flightNumber = flightNumber,
    link = link,
    title = title,
    text = text,
    status = status,
    segmentId = segmentId
)
