/*
 * Kodein type token for DefaultBookingDataAdapter, which is declared in this package.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

internal object BookingModuleSingleton2 : TypeReference<DefaultBookingDataAdapter>()
