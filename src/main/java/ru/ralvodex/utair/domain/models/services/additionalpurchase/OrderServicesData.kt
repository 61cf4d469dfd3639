/*
 * Holds the state of buying extra services for one order: the loaded order, service selections,
 * seat maps, checkout progress, prices and upgrades. Every field except orderId has a default, so
 * an instance can be built from the id alone and filled in later through copies.
 */
package ru.ralvodex.utair.domain.models.services.additionalpurchase

import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.checkin.SeatPosition
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.models.checkout.CheckoutState
import ru.ralvodex.utair.domain.models.orders.Order
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.services.PassengerServiceInfo
import ru.ralvodex.utair.domain.models.services.ServicesFormation
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState

/**
 * Each seat map nests two string keys down to a SeatPosition, and the initial selection and
 * initial purchased seats are kept apart from servicesSelectionState.
 */
data class OrderServicesData(
    val orderId: String,
    val order: Order? = null,
    val orderDescriptorForCheckout: OrderDescriptor? =  null,
    val servicesSelectionState: ServicesSelectionState = ServicesSelectionState(null, emptyList(), emptyList()),
    val seatInitialSelectionState: Map<String, Map<String, SeatPosition>> = emptyMap(),
    val seatInitialPurchasedState: Map<String, Map<String, SeatPosition>> = emptyMap(),
    val passengerServices: List<PassengerServiceInfo> = emptyList(),
    val checkoutState: CheckoutState? = null,
    val serviceFlowResult: ServiceFlowResult? = null,
    val totalServicesPrice: Float = 0f,
    val insuranceServicePrice: Float = 0f,
    val servicesResponse: ServicesFormation? = null,
    val upgrades: List<Upgrade>? = null
)
