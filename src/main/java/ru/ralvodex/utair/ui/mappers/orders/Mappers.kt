/*
 * Turns order domain models into UI models and list items. Order descriptors map both ways over
 * order id, rloc and last name. Full orders and preauthorized orders map one way only, into
 * display items. Every mapping uses named arguments, so the field order in the target classes does
 * not matter.
 */
package ru.ralvodex.utair.ui.mappers.orders

import ru.ralvodex.utair.domain.models.orders.Order
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrder
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderStatus
import ru.ralvodex.utair.ui.booking.orders.models.OrderItem
import ru.ralvodex.utair.ui.booking.orders.models.PreauthorizedOrderItem
import ru.ralvodex.utair.ui.models.orders.OrderDescriptorUM

fun OrderDescriptor.toUiModel(): OrderDescriptorUM =
    OrderDescriptorUM(
        orderId = orderId,
        rloc = rloc,
        lastName = lastName,
    )

fun OrderDescriptorUM.toDomainModel(): OrderDescriptor =
    OrderDescriptor(
        orderId = orderId,
        rloc = rloc,
        lastName = lastName,
    )

/**
 * Copies each listed field under the same name without changing its value, including the stub
 * flag, the success flag and the load error message.
 */
fun Order.toDisplayableItem(): OrderItem {
    return OrderItem(
        id = this.id,
        userId = this.userId,
        isCreatedByGuest = this.isCreatedByGuest,
        isRoundTrip = this.isRoundTrip,
        departureCityName = this.departureCityName,
        arrivalCityName = this.arrivalCityName,
        firstSegmentDepartureTime = this.firstSegmentDepartureTime,
        lastSegmentArrivalTime = this.lastSegmentArrivalTime,
        currentSegmentId = this.currentSegmentId,
        isEmptyStub = this.isEmptyStub,
        isSuccessful = this.isSuccessful,
        loadErrorMessage = this.loadErrorMessage,
        standByNotificationDue = this.standByNotificationDue,
        standByTimesList = this.standByTimesList,
        isServicePurchaseDisabled = this.isServicePurchaseDisabled,
        segments = this.segments,
        passengers = this.passengers,
        tariffServices = this.tariffServices,
        serviceComplects = this.serviceComplects,
        successNotificationContent = this.successNotificationContent,
        ticketNumbers = this.ticketNumbers
    )
}

/**
 * A non-null userMessage replaces the order's own statusMessage and sets webSocketConnectingFail. A
 * null isRoundTrip is shown as one-way. bookingStatusFail is true only for the Failed status.
 */
fun PreauthorizedOrder.toDisplayableItem(userMessage: String?): PreauthorizedOrderItem {
    // For example, a Failed order with no userMessage gives bookingStatusFail true,
    // webSocketConnectingFail false and the order's own statusMessage.
    return PreauthorizedOrderItem(
        authOrderId = authOrderId,
        lastName = lastName,
        departureCityName = departureCityName,
        arrivalCityName = arrivalCityName,
        firstSegmentDepartureTime = firstSegmentDepartureTime,
        lastSegmentArrivalTime = lastSegmentArrivalTime,
        isRoundTrip = isRoundTrip ?: false,
        bookingStatusFail = status == PreauthorizedOrderStatus.Failed,
        webSocketConnectingFail = userMessage != null,
        statusMessage = userMessage ?: this.statusMessage
    )
}
