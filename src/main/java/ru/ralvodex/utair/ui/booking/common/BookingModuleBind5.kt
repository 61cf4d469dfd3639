/*
 * Captures RxDataCache<OrderServicesData> with its type argument as a Kodein TypeReference,
 * keeping it apart from other caches.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData

internal class BookingModuleBind5 : TypeReference<RxDataCache<OrderServicesData>>()
