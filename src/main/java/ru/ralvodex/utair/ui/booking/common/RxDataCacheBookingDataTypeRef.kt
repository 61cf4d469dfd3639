/*
 * Type token for the RxDataCache of BookingData resolved by DefaultBookingDataAdapterBinding.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData

internal class RxDataCacheBookingDataTypeRef : TypeReference<RxDataCache<BookingData>>()
