/*
 * Holds one tariff service of an order. Its orderId and tariffCode are private, so callers can't
 * read them, but they still count in equals, hashCode and toString.
 */
package ru.ralvodex.utair.domain.models.orders

import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.common.TariffServiceStatus

data class OrderTariffService(
    private val orderId: String,
    val code: String,
    val name: String,
    val value: String?,
    val status: TariffServiceStatus,
    private val tariffCode: String,
    val tariffName2: String?,
    val tariffName: String,
    val direction: Direction,
    val fareCode: String?
)
