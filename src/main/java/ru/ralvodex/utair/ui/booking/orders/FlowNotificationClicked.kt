/*
 * Partial state carrying the type of a clicked flow event notification.
 */
package ru.ralvodex.utair.ui.booking.orders

import ru.ralvodex.utair.domain.models.main.FlowEvent

internal data class FlowNotificationClicked(val type: FlowEvent.Type) : PartialState()
