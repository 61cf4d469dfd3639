/*
 * Assembles the boarding pass repository from the Kodein container. It resolves the network
 * service, the database and eight persistence objects by type, and it builds its own CacheHelper
 * over the shared app settings storage, keyed by a local name and limited by the shared
 * obsolete-time constant.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.data.repositories.boardingpasses.BoardingPassRepositoryImpl
import ru.ralvodex.utair.data.util.cache.CacheHelper
import ru.ralvodex.utair.domain.BPASS_CACHE_OBSOLETE_TIME_MINUTES

internal object BoardingPassRepositoryFactory : (NoArgBindingKodein) -> BoardingPassRepositoryImpl {
    override fun invoke(bindingKodein: NoArgBindingKodein): BoardingPassRepositoryImpl {
        // Every dependency except the cache helper comes from Kodein, so each constructor
        // parameter type needs a binding; a new CacheHelper is created on every invoke rather than
        // taken from the container.
        return BoardingPassRepositoryImpl(
                utairService = bindingKodein.kodein.instance(),
                appDatabase = bindingKodein.kodein.instance(),
                boardingPassPersistence = bindingKodein.kodein.instance(),
                orderPersistence = bindingKodein.kodein.instance(),
                bookingIdentityPersistence = bindingKodein.kodein.instance(),
                checkInPassengerPersistence = bindingKodein.kodein.instance(),
                checkInSegmentPersistence = bindingKodein.kodein.instance(),
                checkInDocumentPersistence = bindingKodein.kodein.instance(),
                upgradePersistence = bindingKodein.kodein.instance(),
                cacheHelper = CacheHelper(
                        appSettingsStorage = bindingKodein.kodein.instance(),
                        cacheName = STORAGE_KEY,
                        obsoleteTimeMinutes = BPASS_CACHE_OBSOLETE_TIME_MINUTES
                )
        )
    }

    /**
     * The cacheName given to this repository's CacheHelper, used with
     * BPASS_CACHE_OBSOLETE_TIME_MINUTES.
     */
    private const val STORAGE_KEY = "b_pass_cache"
}
