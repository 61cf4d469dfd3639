/*
 * Groups a product's total price, offer id, class and fares.
 */
package ru.ralvodex.utair.network.models

import com.squareup.moshi.Json

data class FlightProductNM(
        val totalPrice: Float?,
        val offerId: String?,
        @field:Json(name = "class") val clazz: String?,
        val fares: List<FareNM>?
)
