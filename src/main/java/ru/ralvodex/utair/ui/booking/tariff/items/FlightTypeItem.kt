/*
 * Displayable row carrying a title resource value and optional subtitle.
 */
package ru.ralvodex.utair.ui.booking.tariff.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class FlightTypeItem(
    val titleRes: Int,
    val subtitle: String?

) : DisplayableItem
