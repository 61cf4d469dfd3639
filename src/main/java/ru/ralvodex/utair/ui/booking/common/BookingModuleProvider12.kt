package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesCheckoutAnalyticsAdapter

/**
 * Kodein type token for OrderServicesCheckoutAnalyticsAdapter, the same type as
 * BookingModuleProvider11 and 13.
 */
internal object BookingModuleProvider12 : TypeReference<OrderServicesCheckoutAnalyticsAdapter>()
