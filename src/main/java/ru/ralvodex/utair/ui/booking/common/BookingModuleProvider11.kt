package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesCheckoutAnalyticsAdapter

/**
 * Kodein type token for OrderServicesCheckoutAnalyticsAdapter; BookingModuleProvider12 and 13
 * capture the same type.
 */
internal object BookingModuleProvider11 : TypeReference<OrderServicesCheckoutAnalyticsAdapter>()
