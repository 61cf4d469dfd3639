/*
 * Kodein type token for OrderServicesUpgradeAdapter, the type that BookingModuleLambda10
 * constructs.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesUpgradeAdapter

internal object BookingModuleProvider4 : TypeReference<OrderServicesUpgradeAdapter>()
