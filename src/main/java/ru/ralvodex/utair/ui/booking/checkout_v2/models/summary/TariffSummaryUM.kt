/*
 * Composes a tariff block from its header, its price rows and its fare options; the header and
 * each price row carry their own marketing fare code.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models.summary

import ru.ralvodex.utair.ui.models.tariffs.TariffFareOptionsItemUM

data class TariffSummaryUM(
    val header: TariffHeaderUM,
    val priceDetails: List<TariffPriceDetailsUM>,
    val options: List<TariffFareOptionsItemUM>
)
