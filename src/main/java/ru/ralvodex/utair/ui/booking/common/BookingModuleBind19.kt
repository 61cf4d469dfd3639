/*
 * Captures the CheckoutOperationsAdapter type as a Kodein TypeReference for type-keyed lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutOperationsAdapter

internal class BookingModuleBind19 : TypeReference<CheckoutOperationsAdapter>()
