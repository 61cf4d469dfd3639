/*
 * Holds one fare for a passenger category: price, fare and taxes amounts, passenger count,
 * marketing codes, optional services and combination rules.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class Fare(
    private val sumPrice: Float,
    val price: Float,
    val fare: Float,
    val taxes: Float,
    val count: Int,
    val marketingFareId: String,
    val marketingFareCode: String,
    val marketingFareCode2: String?,
    val subtitle: String?,
    val fareServices: List<FareService>?,
    val passcat: String,
    val combinationRules: List<CombinationRule>
)
