package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.booking.checkout_v2.BookingCheckoutAnalyticsAdapter

/**
 * Kodein type token that captures BookingCheckoutAnalyticsAdapter for Kodein bindings and lookups.
 */
internal object BookingModuleProvider10 : TypeReference<BookingCheckoutAnalyticsAdapter>()
