/*
 * Captures the OrderServicesScreenFactory type as a Kodein TypeReference for type-keyed lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.checkin.result.OrderServicesScreenFactory

internal class BookingModuleBind33 : TypeReference<OrderServicesScreenFactory>()
