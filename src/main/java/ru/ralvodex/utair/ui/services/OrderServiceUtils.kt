/*
 * Helpers for the order services screens: one resets the services cache kept for an order, the
 * other builds an analytics screen name tagged with the current app flow.
 */
package ru.ralvodex.utair.ui.services

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.factoryOrNull

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData

fun resetServicesDataCache(orderId: String, kodein: Kodein) {
    // Nothing happens if Kodein has no such factory; otherwise the cache made for this orderId
    // gets a new OrderServicesData built from the order id alone.
    kodein
        .factoryOrNull<String, RxDataCache<OrderServicesData>>()
        ?.invoke(orderId)
        ?.update { OrderServicesData(orderId) }
}

fun addAnalyticsFlowScreenPrefix(screenName: String, appFlowType: AppFlowType): String {
    val prefix = when (appFlowType) {
        AppFlowType.CheckIn -> "checkin"
        AppFlowType.Order -> "order"
        AppFlowType.Booking -> "booking"
        AppFlowType.BoardingPass -> "boarding"
        AppFlowType.Push -> "push"
    }
    // For example, "Meal" in the CheckIn flow becomes "CheckinMeal".
    return prefix.capitalize() + screenName
}
