/*
 * A list item with no data, compared by object identity alone.
 */
package ru.ralvodex.utair.ui.booking.flight_list.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem

class FlightListBottomRoundedItem : DisplayableItem
