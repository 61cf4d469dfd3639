/*
 * Resets cached order services state to defaults, keeping only the current orderId.
 */
@file:JvmName("OrderServicesDataKt")

package ru.ralvodex.utair.domain.models.services.additionalpurchase

import ru.ralvodex.utair.core.util.cache.DataCache

fun DataCache<OrderServicesData>.reset() {
    update { OrderServicesData(orderId = it.orderId) }
}
