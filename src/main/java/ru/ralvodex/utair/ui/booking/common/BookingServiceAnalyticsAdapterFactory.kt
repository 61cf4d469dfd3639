/*
 * Creates the shared service analytics adapter for the booking flow, resolving the analytics
 * service and the selection-state adapter from no-argument Kodein bindings.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.ui.booking.services.DefaultServiceAnalyticsAdapter

internal object BookingServiceAnalyticsAdapterFactory : (NoArgBindingKodein) -> DefaultServiceAnalyticsAdapter {
    override fun invoke(kodein: NoArgBindingKodein): DefaultServiceAnalyticsAdapter {
        return DefaultServiceAnalyticsAdapter(
            flowName = "booking",
            analyticsService = kodein.instance(),
            selectionStateAdapter = kodein.instance()
        )
    }
}
