/*
 * Builds the default checkin analytics adapter for a Kodein provider binding by resolving its
 * single AnalyticsEventService dependency, untagged, from the container each time it is invoked.
 */
package ru.ralvodex.utair.domain.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.domain.analytic_adapters.checkin.DefaultCheckinAnalyticsAdapter

internal object CheckinAnalyticsAdapterBinding: (NoArgBindingKodein) -> DefaultCheckinAnalyticsAdapter {
    override fun invoke(binding: NoArgBindingKodein): DefaultCheckinAnalyticsAdapter = DefaultCheckinAnalyticsAdapter(
            with(binding) {
                kodein.Instance(AnalyticsEventServiceTypeReference(), null)
            })
}
