package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesCheckoutAnalyticsAdapter

/**
 * Kodein type token for OrderServicesCheckoutAnalyticsAdapter, the same type as
 * BookingModuleProvider11 and 12.
 */
internal object BookingModuleProvider13 : TypeReference<OrderServicesCheckoutAnalyticsAdapter>()
