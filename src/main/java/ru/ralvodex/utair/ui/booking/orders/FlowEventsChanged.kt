/*
 * Partial state carrying the current list of flow events for notifications.
 */
package ru.ralvodex.utair.ui.booking.orders

import ru.ralvodex.utair.domain.models.main.FlowEvent

internal data class FlowEventsChanged(
        val notifications: List<FlowEvent>
) : PartialState()
