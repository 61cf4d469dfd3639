/*
 * Captures the OrderServiceDataAdapter type as a Kodein TypeReference for type-keyed lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.checkin.OrderServiceDataAdapter

internal class BookingModuleBind32 : TypeReference<OrderServiceDataAdapter>()
