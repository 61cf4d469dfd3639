/*
 * Flight list header row: optional title and subtitle, each an Int-String pair.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class FlightListCategoryItem(
        val title: Pair<Int, String>?,
        val subtitle: Pair<Int, String>?
) : DisplayableItem
