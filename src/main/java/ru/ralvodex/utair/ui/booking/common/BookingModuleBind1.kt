/*
 * Captures RxDataCache<BookingData> with its type argument as a Kodein TypeReference, so erasure
 * cannot lose it.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData

internal class BookingModuleBind1 : TypeReference<RxDataCache<BookingData>>()
