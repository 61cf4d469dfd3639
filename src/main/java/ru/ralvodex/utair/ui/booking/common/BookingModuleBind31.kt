/*
 * Captures the ServiceAnalyticsAdapter type as a Kodein TypeReference for type-keyed lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.booking.services.ServiceAnalyticsAdapter

internal class BookingModuleBind31 : TypeReference<ServiceAnalyticsAdapter>()
