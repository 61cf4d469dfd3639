/*
 * Captures the ServiceDataAdapter type as a Kodein TypeReference for type-keyed lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.services.ServiceDataAdapter

internal class BookingModuleBind7 : TypeReference<ServiceDataAdapter>()
