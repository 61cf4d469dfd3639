/*
 * Captures the concrete OrderServicesCheckinUpgradeAdapter class as a Kodein TypeReference for
 * type-keyed lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesCheckinUpgradeAdapter

internal class BookingModuleFactory4 : TypeReference<OrderServicesCheckinUpgradeAdapter>()
