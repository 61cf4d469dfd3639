/*
 * Partial state for a created order, with its descriptor, total and services prices, and currency
 * code.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

internal data class OrderCreateSuccess(
    val orderDescriptor: OrderDescriptor,
    val totalPrice: Float,
    val servicesPrice: Float,
    private val currencyCode: String
) : PartialState()
