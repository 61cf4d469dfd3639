/*
 * Like NotificationPayload, but it also carries the order the message concerns.
 */
package ru.ralvodex.utair.domain.models.main.payloads

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

data class OrderNotificationPayload(
    val message: String,
    val orderDescriptor: OrderDescriptor,
    val iconResId: Int?
)
