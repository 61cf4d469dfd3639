/*
 * Renames network baggage brand fields for the domain: head becomes tariffName, text the baggage
 * description, size the baggage size.
 */
package ru.ralvodex.utair.data.mappers.checkin.tariffs

import ru.ralvodex.utair.domain.models.checkin.BaggageBrand
import ru.ralvodex.utair.network.models.BaggageBrandNM

internal fun BaggageBrandNM.toDomainModel() =
        BaggageBrand(
                tariffName = head,
                baggageDescription = text,
                baggageSize = size,
                marketingFareCode = this.marketingFareCode
        )
