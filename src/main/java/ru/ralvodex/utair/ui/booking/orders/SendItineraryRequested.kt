/*
 * Carries an OrderDescriptor and a Boolean flag; equality compares both values.
 */
package ru.ralvodex.utair.ui.booking.orders

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

internal data class SendItineraryRequested(
    val orderDescriptor: OrderDescriptor,
    val isAnotherSendInProgress: Boolean
) : PartialState()
