/*
 * Kodein type token that captures BookingServicesUpgradeAdapter for Kodein bindings and lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.ui.booking.services.BookingServicesUpgradeAdapter

internal object BookingModuleProvider3 : TypeReference<BookingServicesUpgradeAdapter>()
