package ru.ralvodex.utair.network.models

/**
 * params of get order list request
 *
 * @property orders orders
 */
data class GetOrderListParams(
    private val orders: List<OrderParams>
) {
    /**
     * params of order for request
     *
     * @property rloc order's rloc
     * @property lastName order's last name
     * @property justOrdered whether this order was just made
     */
    data class OrderParams(
        private val rloc: String,
        private val lastName: String,
        private val justOrdered: Boolean
    )
}
