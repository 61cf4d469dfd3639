package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.data.db.persistense.boardingpasses.BoardingPassPersistence
import ru.ralvodex.utair.data.db.persistense.orders.OrderPersistence
import ru.ralvodex.utair.data.util.cache.CacheHelper
import ru.ralvodex.utair.data.repositories.orders.OrderCacheHelper
import ru.ralvodex.utair.data.repositories.orders.OrderRepositoryImpl
import ru.ralvodex.utair.domain.repositories.orders.PaymentPostProcessOrderRepository
import ru.ralvodex.utair.network.services.UtairService

/**
 * Kodein provider for OrderRepositoryImpl. Each invocation resolves five dependencies and builds a
 * new repository and a new cache helper.
 */
internal object OrderRepositoryBinding : (NoArgBindingKodein) -> OrderRepositoryImpl {
    override fun invoke(kodein: NoArgBindingKodein): OrderRepositoryImpl {
        // The same repository instance is shared by the repository and its cache helper
        val paymentPostProcessOrderRepository: PaymentPostProcessOrderRepository = kodein.instance()
        val utairService: UtairService = kodein.instance()
        val orderPersistence: OrderPersistence = kodein.instance()
        val boardingPassPersistence: BoardingPassPersistence = kodein.instance()
        val appSettingsStorage: AppSettingsStorage = kodein.instance()
        // Typed as the CacheHelper base class, so the repository only sees that type. It must be
        // built first because OrderRepositoryImpl takes it as a constructor argument.
        val orderCacheHelper: CacheHelper = OrderCacheHelper(
                appSettingsStorage = appSettingsStorage,
                postProcessRepository = paymentPostProcessOrderRepository
        )
        // Named arguments keep this call correct if the constructor's parameters are reordered.
        return OrderRepositoryImpl(
                utairService = utairService,
                orderPersistence = orderPersistence,
                postProcessRepository = paymentPostProcessOrderRepository,
                cacheHelper = orderCacheHelper,
                boardingPassPersistence = boardingPassPersistence
        )
    }
}
