/*
 * Holds a checkout summary: a total price, per-passenger service info, and applied order services,
 * which may be null rather than an empty list.
 */
package ru.ralvodex.utair.domain.models.checkout

import ru.ralvodex.utair.domain.models.services.PassengerServiceInfo
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderService

data class CheckoutState(
    val totalPrice: Float,
    val passengerServices: List<PassengerServiceInfo>,
    val appliedServices : List<OrderService>?
)
