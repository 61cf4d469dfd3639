/*
 * Holds whether service initialization succeeded (default false) and an optional order descriptor.
 */
package ru.ralvodex.utair.domain.interactors.checkin

import ru.ralvodex.utair.domain.models.orders.OrderDescriptor

data class ServiceInitState(
        val serviceInitSuccessful: Boolean = false,
        val orderDescriptor: OrderDescriptor? = null
)
