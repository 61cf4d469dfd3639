/*
 * Bundles order descriptors, order and services prices, currency, Google Pay availability, promo
 * code and miles for a checkout submission.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrderDescriptor

/**
 * preauthorizedOrderDescriptor, promoCode and milesToUse have no defaults, so every caller must
 * pass them, even as null.
 */
data class SubmitData(
    val orderDescriptor: OrderDescriptor? = null,
    val preauthorizedOrderDescriptor: PreauthorizedOrderDescriptor?,
    val orderPrice: Float? = null,
    val servicesPrice: Float? = null,
    val currencyCode: String? = null,
    val isGooglePayAvailable: Boolean? = null,
    val promoCode: String?,
    val milesToUse: Int?
)
