/*
 * Builds a ServicesDataToDomainAdapter for one order id. It first resolves that order's
 * ServiceSelectionStateAdapter through the untagged String-argument factory and then passes it in.
 * Unlike ServicesDataToDomainAdapterFactory, which takes a single shared instance, this binding
 * needs the order id as its argument.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.BindingKodein

import ru.ralvodex.utair.ui.booking.services.ServicesDataToDomainAdapter

internal object OrderServicesDataToDomainAdapterFactory : (BindingKodein, String) -> ServicesDataToDomainAdapter {

    override fun invoke(kodein: BindingKodein, orderId: String): ServicesDataToDomainAdapter {
        val serviceSelectionStateAdapter = kodein.kodein.Factory(
            ServicesDataToDomainOrderIdTypeReference(),
            ServicesDataToDomainSelectionStateTypeReference(),
            null
        ).invoke(orderId)
        return ServicesDataToDomainAdapter(
            serviceSelectionStateAdapter
        )
    }
}
