/*
 * A stateless singleton that can stand as an entry among displayable items.
 */
package ru.ralvodex.utair.ui.booking.orders.models

import ru.ralvodex.utair.domain.models.main.DisplayableItem

object OrdersArchiveItem : DisplayableItem
