/*
 * Captures RxDataCache<BookingData> as a full generic type for Kodein, so the BookingData argument
 * is kept despite erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData

internal class BookingFlowServiceSelectionAdapterBindingBookingDataCache : TypeReference<RxDataCache<BookingData>>()
