/*
 * Adapter row that shows a passenger's name above their baggage options.
 */
package ru.ralvodex.utair.ui.booking.services.baggage.displayableitems

import ru.ralvodex.utair.domain.models.main.DisplayableItem

data class BaggageSelectionPassengerItem(val name: String) : DisplayableItem
