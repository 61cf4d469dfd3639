/*
 * Captures RxDataCache<OrderServicesData> as a full generic type for Kodein, so the
 * OrderServicesData argument is kept despite erasure.
 */
package ru.ralvodex.utair.data.repositories.di

import com.github.salomonbrys.kodein.TypeReference
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData

internal class OrderServiceSelectionAdapterBindingOrderServicesDataCache : TypeReference<RxDataCache<OrderServicesData>>()
