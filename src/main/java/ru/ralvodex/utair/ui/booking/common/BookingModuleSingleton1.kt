/*
 * Kodein type token for MemoryDataCache of BookingData, the type that BookingModuleLambda1
 * returns, seeded with default BookingData.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.cache.MemoryDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData

internal object BookingModuleSingleton1 : TypeReference<MemoryDataCache<BookingData>>()
