/*
 * Implements RemoteConfig on top of an A/B test service instead of a key-value store. fetchLive
 * asks the service for this device's config and saves one flag into AbTestConfigPersistence.
 * getBoolean later reads that flag back from persistence. fetch does nothing, so refreshing
 * happens only through fetchLive.
 */
package ru.ralvodex.utair.util

import io.reactivex.Single

import ru.ralvodex.utair.data.db.persistense.abtesting.AbTestConfigPersistence
import ru.ralvodex.utair.domain.models.abtesting.AbTestConfig
import ru.ralvodex.utair.domain.models.abtesting.BookingRedesignParamsAbTest
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.network.services.AbTestService
import ru.ralvodex.utair.ui.util.RemoteConfig

class AbTestingRemoteConfig(
    private val abTestService: AbTestService,
    private val appInfo: AppInfo,
    private val abTestConfigPersistence: AbTestConfigPersistence
) : RemoteConfig {
    /**
     * The key is ignored, so every boolean lookup returns the single persisted checkInPromoSeats
     * flag.
     */
    override fun getBoolean(key: String): Boolean {
        return abTestConfigPersistence.abTestConfig.checkInPromoSeats
    }

    override fun getInt(key: String): Int = TODO("not implemented")

    override fun getString(key: String): String = TODO("not implemented")

    override fun fetchLive(): Single<Unit> {
        return abTestService.bookingRedesign(
            BookingRedesignParamsAbTest("app/remoteconfig", appInfo.udid, "android-app")
        )
            .doOnSuccess {
                abTestConfigPersistence.abTestConfig =
                    AbTestConfig(
                        it.endpoint?.checkInPromoSeats ?: true
                    )
            }
            .map { }
            .onErrorReturnItem(Unit)
    }

    override fun fetch() = Unit
}
