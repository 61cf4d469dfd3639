/*
 * Captures the concrete ServicesDataToDomainAdapter class as a Kodein TypeReference, distinct from
 * its interface.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.ui.booking.services.ServicesDataToDomainAdapter

internal class BookingModuleFactory2 : TypeReference<ServicesDataToDomainAdapter>()
