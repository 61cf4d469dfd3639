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
 * Several fields are renamed here: isCreatedByGuest becomes isNetBooking, tariffServices becomes
 * baggageItems, serviceComplects becomes services, standByNotificationDue becomes standBy, and
 * successNotificationContent becomes pendingOEPNotificationContent.
 */
fun Order.toDisplayableItem(): OrderItem {
    return OrderItem(
        id = this.id,
        userId = this.userId,
        isNetBooking = this.isCreatedByGuest,
        isRoundTrip = this.isRoundTrip,
        departureCityName = this.departureCityName,
        arrivalCityName = this.arrivalCityName,
        departureDateTime = this.firstSegmentDepartureTime,
        arrivalDateTime = this.lastSegmentArrivalTime,
        currentSegmentId = this.currentSegmentId,
        isEmptyStub = this.isEmptyStub,
        isSuccessful = this.isSuccessful,
        loadErrorMessage = this.loadErrorMessage,
        standBy = this.standByNotificationDue,
        standByTimesList = this.standByTimesList,
        isServicePurchaseDisabled = this.isServicePurchaseDisabled,
        segments = this.segments,
        passengers = this.passengers,
        baggageItems = this.tariffServices,
        services = this.serviceComplects,
        pendingOEPNotificationContent = this.successNotificationContent,
        ticketNumbers = this.ticketNumbers
    )
}

/**
 * A non-null userMessage replaces the order's own statusMessage and sets hasUserMessage. A null
 * isRoundTrip is shown as one-way. isFailed is true only for the Failed status.
 */
fun PreauthorizedOrder.toDisplayableItem(userMessage: String?): PreauthorizedOrderItem {
    return PreauthorizedOrderItem(
        authOrderId = authOrderId,
        lastName = lastName,
        departureCityName = departureCityName,
        arrivalCityName = arrivalCityName,
        departureDate = firstSegmentDepartureTime,
        arrivalDate = lastSegmentArrivalTime,
        isRoundTrip = isRoundTrip ?: false,
        isFailed = status == PreauthorizedOrderStatus.Failed,
        hasUserMessage = userMessage != null,
        statusMessage = userMessage ?: this.statusMessage
    )
}
