/*
 * Tracks how fresh each user's cache is by storing a millisecond timestamp in app settings, under
 * a key built from the cache name and the user id. A null user shares the "guest" key. Callers
 * save the refresh time after loading, ask whether a refresh is due, and clear the key to force
 * one.
 */
package ru.ralvodex.utair.data.util.cache

import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import timber.log.Timber

open class CacheHelper(
    private val appSettingsStorage: AppSettingsStorage,
    private val cacheName: String,
    private val obsoleteTimeMinutes: Int
) {
    private val cacheKeyPrefix = "${cacheName}_upd_time_"

    fun clearCache(userId: String?) {
        Timber.d("clearing $cacheName flag for user ${userId ?: "guest"}")
        appSettingsStorage.removeValue(createCacheKey(userId))
    }

    fun saveLastRefreshTime(userId: String?, time: Long) {
        appSettingsStorage.saveValue(createCacheKey(userId), time.toString())
    }

    fun getNeedsRefreshFlag(userId: String?): Boolean {
        // A refresh is due unless fewer than obsoleteTimeMinutes have passed and no extra
        // invalidation applies; with a limit of 30, a save made 10 minutes ago gives false.
        val cacheObsolete = getMinutesSinceLastRefresh(userId).let { minutes ->
            minutes < obsoleteTimeMinutes && !isCacheInvalidatedAdditionalCheck(userId)
        }.not()
        if (cacheObsolete) {
            Timber.d("$cacheName for userId=${userId ?: "guest"} is obsolete")
        } else {
            Timber.d("$cacheName for userId=${userId ?: "guest"} is active")
        }
        return cacheObsolete
    }

    private fun getMinutesSinceLastRefresh(userId: String?): Long {
        // A missing or unparsable value becomes 0, so the elapsed time counts from the epoch and a
        // refresh is reported.
        val cachedTime = appSettingsStorage.getValue(createCacheKey(userId))?.toLongOrNull() ?: 0
        val diff = System.currentTimeMillis() - cachedTime
        return diff / (1000 * 60)
    }

    private fun createCacheKey(userId: String?) = "${cacheKeyPrefix}${userId ?: "guest"}"

    protected open fun isCacheInvalidatedAdditionalCheck(userId: String?) = false
}
