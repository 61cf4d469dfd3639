/*
 * Holds a notification's message, an integer icon value and a flow event type.
 */
package ru.ralvodex.utair.ui.booking.orders.models

import ru.ralvodex.utair.domain.models.main.FlowEvent

data class NotificationCard(val message: String, val icon: Int, val type: FlowEvent.Type)
