/*
 * Converts a network link into a domain Link, checking type and url through requireField; any
 * unrecognised type string becomes LinkType.Undefined.
 */
package ru.ralvodex.utair.data.mappers.links

import ru.ralvodex.utair.data.mappers.requireField
import ru.ralvodex.utair.domain.models.checkin.Link
import ru.ralvodex.utair.domain.models.checkin.LinkType
import ru.ralvodex.utair.network.models.LinkNM

internal fun LinkNM.toDomainModel() = Link(
    when(requireField(type, "type")) {
        "upgradeToBusiness" -> LinkType.UpgradeToBusiness
        else -> LinkType.Undefined
    },
    requireField(url, "url")
)
