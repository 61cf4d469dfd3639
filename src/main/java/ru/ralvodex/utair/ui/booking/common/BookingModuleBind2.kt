/*
 * Captures the BookingDataAdapter type as a Kodein TypeReference for type-keyed lookups.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.data.repositories.booking.BookingDataAdapter

internal class BookingModuleBind2 : TypeReference<BookingDataAdapter>()
