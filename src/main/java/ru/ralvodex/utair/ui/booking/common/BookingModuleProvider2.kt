/*
 * Kodein type token that captures BookingCheckoutOperationsAdapter for Kodein bindings and
 * lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutOperationsAdapter

internal object BookingModuleProvider2 : TypeReference<BookingCheckoutOperationsAdapter>()
