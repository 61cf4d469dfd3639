/*
 * Creates an order-services checkout analytics adapter tagged with the CheckIn flow type,
 * resolving its remaining constructor argument from Kodein by inferred type.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesCheckoutAnalyticsAdapter

internal object OrderServicesCheckInAnalyticsAdapterFactory : (NoArgBindingKodein) -> OrderServicesCheckoutAnalyticsAdapter {
    override fun invoke(kodein: NoArgBindingKodein): OrderServicesCheckoutAnalyticsAdapter {
        // Kodein infers the first argument's type from the constructor parameter, so only the
        // fixed CheckIn value distinguishes adapters made here.
        return OrderServicesCheckoutAnalyticsAdapter(
            kodein.instance(),
            AppFlowType.CheckIn
        )
    }
}
