/*
 * Describes a tariff by name, optional price, marketing fare code, its fare options and its price
 * lines.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

data class TariffSummary(
    val name: String,
    val price: Float?,
    val marketingFareCode: String,
    val options: List<TariffFareOption>,
    val tariffPriceDetails: List<TariffPriceDetails>
) {
    data class TariffFareOption(
        val name: String,
        val code: String
    )

    /**
     * One price line: a label kept as a Pair, a person count and a per-person price.
     */
    data class TariffPriceDetails(
        val name: Pair<Int, String>,
        val personCount: Int,
        val pricePerPerson: Float
    )
}
