/*
 * Kodein no-argument binding that wraps the container's RxDataCache of BookingData in a
 * DefaultBookingDataAdapter.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein

object DefaultBookingDataAdapterBinding : (NoArgBindingKodein) -> DefaultBookingDataAdapter {
    override fun invoke(receiver: NoArgBindingKodein): DefaultBookingDataAdapter {
        // The cache is looked up through RxDataCacheBookingDataTypeRef.
        val cache = receiver.kodein.Instance(RxDataCacheBookingDataTypeRef())
        return DefaultBookingDataAdapter(cache)
    }
}
