package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import ru.ralvodex.utair.core.util.cache.MemoryDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData

// Creates a booking data cache that starts with an all-defaults BookingData
internal object BookingModuleLambda1 : (NoArgBindingKodein) -> MemoryDataCache<BookingData> {
    override fun invoke(receiver: NoArgBindingKodein): MemoryDataCache<BookingData> {
        // Seeds each new cache with a default-constructed BookingData, not an absent value.
        return MemoryDataCache(BookingData())
    }
}
