package ru.ralvodex.utair.data.mappers.checkin.tariffs

import ru.ralvodex.utair.domain.models.checkin.BaggageBrand
import ru.ralvodex.utair.network.models.BaggageBrandNM

/**
 * Copies field for field, with no defaults or conversions.
 */
internal fun BaggageBrandNM.toDomainModel() =
        BaggageBrand(
                head = head,
                text = text,
                size = size,
                marketingFareCode = this.marketingFareCode
        )
