/*
 * Builds the check-in DefaultServiceAnalyticsAdapter for one order id. It resolves that order's
 * ServiceSelectionStateAdapter through a String-argument factory, fetches the untagged
 * AnalyticsService, and labels the adapter "checkin", following the same steps as the boarding
 * factory.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import com.github.salomonbrys.kodein.bindings.BindingKodein

import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.services.DefaultServiceAnalyticsAdapter
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

internal object CheckinServiceAnalyticsAdapterFactory : (BindingKodein, String) -> DefaultServiceAnalyticsAdapter {

    override fun invoke(kodein: BindingKodein, orderId: String): DefaultServiceAnalyticsAdapter {
        val serviceSelectionStateAdapter = kodein.kodein.Factory(
            object : TypeReference<String>() {},
            object : TypeReference<ServiceSelectionStateAdapter>() {},
            null
        ).invoke(orderId)

        return DefaultServiceAnalyticsAdapter(
            "checkin",
            kodein.kodein.Instance(object : TypeReference<AnalyticsService>() {}, null),
            serviceSelectionStateAdapter
        )
    }
}
