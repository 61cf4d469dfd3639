/*
 * Registers the check-in dependencies with Kodein. Every adapter reads and writes one shared
 * in-memory CheckInData cache, so state set through one adapter instance is visible to later ones.
 */
package ru.ralvodex.utair.ui.checkin.common

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.github.salomonbrys.kodein.singleton
import ru.ralvodex.utair.core.util.cache.MemoryDataCache
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.repositories.checkin.CheckInDataAdapter
import ru.ralvodex.utair.ui.checkin.util.CheckInErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

fun checkInModule() = Kodein.Module {
    // The singleton cache starts from a default CheckInData, so its optional fields are empty
    // until something stores them.
    bind<RxDataCache<CheckInData>>() with singleton { MemoryDataCache(CheckInData()) }
    // Tagged binding, so injection points must ask for this tag to get the check-in extractor.
    bind<ErrorDetailsExtractor>("checkin_binding") with singleton {
        CheckInErrorDetailsExtractor(
            context = instance<Context>(),
            analyticsService = instance<AnalyticsService>()
        )
    }
    // Provider builds a fresh adapter on each request, but all of them share the singleton cache
    // above.
    bind<CheckInDataAdapter>() with provider {
        DefaultCheckInDataAdapter(
            dataCache = instance()
        )
    }
}
