/*
 * Immutable holder for one fare's prices, passenger count, marketing codes, services and
 * combination rules; every field is nullable, so callers must handle absent values.
 */
package ru.ralvodex.utair.network.models

data class FareNM(
        val sumPrice: Float?,
        val price: Float?,
        val fare: Float?,
        val taxes: Float?,
        val count: Int?,
        val marketingFareId: String?,
        val marketingFareCode: String?,
        val marketingFareCode2: String?,
        val fareSubtitle: String?,
        val fareServices: List<FareServiceNM>?,
        val passcat: String?,
        val combinationRules: CombinationRulesNM?
)
