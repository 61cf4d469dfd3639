/*
 * Commands a caller can issue against the user's order list, one data class per operation, each
 * holding only the arguments that operation needs. Being sealed lets a when expression over them
 * be checked for completeness. Regular orders are addressed by orderId or OrderDescriptor, while
 * preauthorized orders use a separate authOrderId.
 */
package ru.ralvodex.utair.domain.interactors.orders

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderStub
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrder

sealed class UserOrderCommand {
    data class Refresh(
            val clearCache: Boolean
    ) : UserOrderCommand()

    data class AddNewOrder(
            val orderStub: OrderStub,
            val needsPaymentPostProcessing: Boolean
    ) : UserOrderCommand()

    data class DeleteOrder(val orderId: String) : UserOrderCommand()
    data class DeletePreauthorizedOrder(val authOrderId: String) : UserOrderCommand()
    data class AddNewPreauthOrder(val preauthOrder: PreauthorizedOrder) : UserOrderCommand()

    data class MarkForPaymentPostProcess(val orderDescriptor: OrderDescriptor) : UserOrderCommand()
    data class SendItinerary(val orderDescriptor: OrderDescriptor, val email: String) : UserOrderCommand()

}
