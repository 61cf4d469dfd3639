/*
 * Builds the service analytics adapter for the order flow, one per call, where the given order id
 * keys a Kodein factory returning that order's ServiceSelectionStateAdapter.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.BindingKodein
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.services.DefaultServiceAnalyticsAdapter

internal object OrderServiceAnalyticsAdapterFactory : (BindingKodein, String) -> DefaultServiceAnalyticsAdapter {
    override fun invoke(kodein: BindingKodein, orderId: String): DefaultServiceAnalyticsAdapter {
        // Same class as the booking factory, but tagged "order" and fed a selection state chosen
        // by order id instead of a no-argument binding.
        return DefaultServiceAnalyticsAdapter(
            flowName = "order",
            // the selection state is bound per order id
            selectionStateAdapter = kodein.factory<String, ServiceSelectionStateAdapter>()(orderId),
            analyticsService = kodein.instance()
        )
    }
}
