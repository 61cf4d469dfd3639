package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime

/**
 * минимальная цена
 *
 * @property date дата, на которую минимальная цена
 * @property price минимальная цена
 */
data class MinPriceNM(
    val date: LocalDateTime?,
    val price: Float?
)
