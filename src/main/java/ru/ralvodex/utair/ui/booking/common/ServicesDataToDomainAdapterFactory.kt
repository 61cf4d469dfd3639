/*
 * Builds a ServicesDataToDomainAdapter from a single untagged ServiceSelectionStateAdapter
 * instance, with no order id involved. The per-order variant is
 * OrderServicesDataToDomainAdapterFactory, which resolves the selection state through a factory.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.booking.services.ServicesDataToDomainAdapter

internal object ServicesDataToDomainAdapterFactory : (NoArgBindingKodein) -> ServicesDataToDomainAdapter {

    override fun invoke(kodein: NoArgBindingKodein): ServicesDataToDomainAdapter {
        val serviceSelectionStateAdapter = kodein.kodein.Instance(ServicesDataSelectionStateTypeReference(), null)
        return ServicesDataToDomainAdapter(
            serviceSelectionStateAdapter
        )
    }
}
