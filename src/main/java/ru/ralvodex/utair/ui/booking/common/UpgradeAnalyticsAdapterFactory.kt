/*
 * Creates an upgrade analytics adapter for a caller-chosen UpgradeFlowName, with its other
 * dependency resolved from Kodein; each invocation builds a new adapter carrying the flow name it
 * was given.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.BindingKodein
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName
import ru.ralvodex.utair.ui.booking.upgrade.UpgradeAnalyticsAdapterImpl

internal object UpgradeAnalyticsAdapterFactory : (BindingKodein, UpgradeFlowName) -> UpgradeAnalyticsAdapterImpl {
    override fun invoke(kodein: BindingKodein, flowName: UpgradeFlowName): UpgradeAnalyticsAdapterImpl {
        // The flow name comes from the factory argument rather than a fixed value, so one binding
        // serves every upgrade flow.
        return UpgradeAnalyticsAdapterImpl(
            kodein.instance(),
            flowName
        )
    }
}
