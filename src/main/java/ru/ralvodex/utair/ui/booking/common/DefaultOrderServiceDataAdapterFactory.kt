/*
 * Creates a DefaultOrderServiceDataAdapter from the untagged Kodein factory that maps a String
 * order id to an RxDataCache of OrderServicesData. The factory is resolved when this binding runs,
 * so Kodein throws here if that factory is not bound.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

import ru.ralvodex.utair.ui.models.services.DefaultOrderServiceDataAdapter

internal object DefaultOrderServiceDataAdapterFactory
    : (NoArgBindingKodein) -> DefaultOrderServiceDataAdapter {

    override fun invoke(kodein: NoArgBindingKodein): DefaultOrderServiceDataAdapter {
        // The adapter gets the per-order cache factory itself, not a resolved cache
        return DefaultOrderServiceDataAdapter(
            kodein.kodein.Factory(
                OrderServiceDataOrderIdTypeReference(),
                OrderServiceDataOrderServicesCacheTypeReference(),
                null
            )
        )
    }
}
