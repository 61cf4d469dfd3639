/*
 * Builds the boarding DefaultServiceAnalyticsAdapter for one order id as a Kodein factory binding.
 * It first turns the order id into a ServiceSelectionStateAdapter through the container's
 * String-argument factory, then pairs it with the shared AnalyticsService under the "boarding"
 * label.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.BindingKodein

import ru.ralvodex.utair.ui.booking.services.DefaultServiceAnalyticsAdapter

internal object BoardingServiceAnalyticsAdapterFactory : (BindingKodein, String) -> DefaultServiceAnalyticsAdapter {

    override fun invoke(kodein: BindingKodein, orderId: String): DefaultServiceAnalyticsAdapter {
        // Untagged lookup; Kodein throws at runtime if no String-keyed factory for this type is
        // bound.
        val serviceSelectionStateAdapter = kodein.kodein.Factory(
            BoardingOrderIdTypeReference(),
            BoardingSelectionStateTypeReference(),
            null
        ).invoke(orderId)

        return DefaultServiceAnalyticsAdapter(
            "boarding",
            kodein.kodein.Instance(BoardingAnalyticsServiceTypeReference(), null),
            serviceSelectionStateAdapter
        )
    }
}
