package ru.ralvodex.utair.network.models

/**
 * минимальные цены на зависимом перелете
 *
 * @property to минимальные цены по перелетам туда
 * @property back минимальные цены по перелетам обратно
 */
data class MinimalPricesNM(
    val to: List<MinPriceNM>?,
    val back: List<MinPriceNM>?
)
