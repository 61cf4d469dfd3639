/*
 * Describes one booked order as a displayable item, carrying its route, times, stub and error
 * flags, segments, passengers, services and ticket numbers. The derived properties read only the
 * first segment for standby data and the descriptor's pnr for the booking code.
 */
package ru.ralvodex.utair.ui.booking.orders.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.orders.BookingNotificationDetails
import ru.ralvodex.utair.domain.models.orders.OrderComplect
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderPassenger
import ru.ralvodex.utair.domain.models.orders.OrderSegment
import ru.ralvodex.utair.domain.models.orders.OrderTariffService

data class OrderItem(
    val id: OrderDescriptor,
    val userId: String?,
    val isCreatedByGuest: Boolean,
    val isRoundTrip: Boolean,
    val departureCityName: String,
    val arrivalCityName: String,
    val firstSegmentDepartureTime: LocalDateTime,
    val lastSegmentArrivalTime: LocalDateTime,
    val currentSegmentId: String?,
    val isEmptyStub: Boolean,
    val isSuccessful: Boolean,
    val loadErrorMessage: String?,
    val standByNotificationDue: String?,
    val standByTimesList: List<String>?,
    val isServicePurchaseDisabled: Boolean,
    val segments: List<OrderSegment>,
    val passengers: List<OrderPassenger>,
    val tariffServices: List<OrderTariffService>,
    val serviceComplects: List<OrderComplect>,
    val successNotificationContent: BookingNotificationDetails?,
    val ticketNumbers: List<String>
) : DisplayableItem {

    fun isInjectedStub(): Boolean {
        // Only an empty stub whose order id has the injected_id_ prefix counts as injected, so a
        // real order with that prefix still returns false.
        return isEmptyStub && id.orderId.startsWith("injected_id_")
    }

    /**
     * With no segments the safe call yields null, which let maps to false, so only a first segment
     * flagged true gives true and later segments are never checked.
     */
    val hasStandbyTariff: Boolean
        get() = segments
            .firstOrNull()
            ?.isStandBySegment
            .let { it != null && it }

    val bookingIdentifier: String
        get() = id.pnr

    /**
     * Null when the list is empty or the first segment has no generic text.
     */
    val standByGenericText: String?
        get() = segments.firstOrNull()?.standByGenericText
}
