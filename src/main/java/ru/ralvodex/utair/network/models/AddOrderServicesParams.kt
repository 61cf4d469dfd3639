/*
 * Immutable holder with private fields; services and profileCardNumber may be null.
 */
package ru.ralvodex.utair.network.models

data class AddOrderServicesParams(
    private val confirm: Boolean,
    private val orderId: String,
    private val services: List<OrderServiceNM>?,
    private val profileCardNumber: String?
)
