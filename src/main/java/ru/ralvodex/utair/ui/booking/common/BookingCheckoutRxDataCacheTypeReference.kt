/*
 * Kodein type token for the RxDataCache of BookingData handed to the checkout operations adapter.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData

internal class BookingCheckoutRxDataCacheTypeReference : TypeReference<RxDataCache<BookingData>>()
