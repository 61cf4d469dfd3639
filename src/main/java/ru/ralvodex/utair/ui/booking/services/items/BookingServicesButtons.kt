/*
 * Displayable list item for a service's buttons, holding its service type and whether anything is
 * selected.
 */
package ru.ralvodex.utair.ui.booking.services.items

import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.services.ServicesSelection

data class BookingServicesButtons(
    val hasSelectedItems: Boolean,
    val serviceType: ServicesSelection.ServiceType
) : DisplayableItem
