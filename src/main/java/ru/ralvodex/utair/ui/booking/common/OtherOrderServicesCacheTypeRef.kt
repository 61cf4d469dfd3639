/*
 * Type token for looking up an RxDataCache of OrderServicesData from Kodein by its full generic
 * type.
 */
package ru.ralvodex.utair.ui.booking.common

import com.github.salomonbrys.kodein.TypeReference

import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData

internal class OtherOrderServicesCacheTypeRef : TypeReference<RxDataCache<OrderServicesData>>()
