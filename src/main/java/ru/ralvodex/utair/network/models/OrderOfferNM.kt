/*
 * Holds one fare offer of an order, with its fare codes and included fare services, each nullable.
 */
package ru.ralvodex.utair.network.models

import ru.ralvodex.utair.domain.models.booking.flight.FareService

data class OrderOfferNM(
        val marketingFareId: String? = null,
        val marketingFareCode: String? = null,
        val marketingFareCode2: String? = null,
        val fareCode: String? = null,
        val fareServices: List<FareService>? = null
)
