/*
 * Wraps a returned list of orders, null when absent.
 */
package ru.ralvodex.utair.network.models

data class OrdersGetResponse(
        val orderList: List<OrderNM>? = null
)
