/*
 * Captures the concrete OrderCheckoutOperationsAdapter class as a Kodein TypeReference, distinct
 * from its interface.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.checkin.orders.services.OrderCheckoutOperationsAdapter

internal class BookingModuleFactory14 : TypeReference<OrderCheckoutOperationsAdapter>()
