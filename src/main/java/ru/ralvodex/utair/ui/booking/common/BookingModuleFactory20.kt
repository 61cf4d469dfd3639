/*
 * Captures the concrete DefaultServiceAnalyticsAdapter class as a Kodein TypeReference, distinct
 * from its interface.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.booking.services.DefaultServiceAnalyticsAdapter

internal class BookingModuleFactory20 : TypeReference<DefaultServiceAnalyticsAdapter>()
