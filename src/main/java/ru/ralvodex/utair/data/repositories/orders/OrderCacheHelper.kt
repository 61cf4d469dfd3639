/*
 * Sets up the order cache with the key "order_cache" and the order obsolescence time, and adds one
 * extra invalidation condition taken from the payment post-processing repository.
 */
package ru.ralvodex.utair.data.repositories.orders

import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.data.util.cache.CacheHelper
import ru.ralvodex.utair.domain.ORDER_CACHE_OBSOLETE_TIME_MINUTES
import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository

class OrderCacheHelper(
    appSettingsStorage: AppSettingsStorage,
    private val postProcessRepository: PaymentPostProcessOrderRepository
) : CacheHelper(
    appSettingsStorage,
    "order_cache",
    ORDER_CACHE_OBSOLETE_TIME_MINUTES
) {

    /**
     * Returns true while any order reference is still queued for post-processing for this user, or
     * for the guest entry when userId is null.
     */
    override fun isCacheInvalidatedAdditionalCheck(userId: String?): Boolean {
        return postProcessRepository.getPostProcessingRlocList(userId).isNotEmpty()
    }
}
