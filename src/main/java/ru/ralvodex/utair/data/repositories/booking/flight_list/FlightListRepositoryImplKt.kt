@file:JvmName("FlightListRepositoryImplKt")

package ru.ralvodex.utair.data.repositories.booking.flight_list

import ru.ralvodex.utair.data.db.models.booking.params.FlightSearchParamsSM
import ru.ralvodex.utair.domain.models.booking.flight.FlightSearchResult

// Return flights are only required when the search has a return date
internal fun hasFlightsOrMinPrices(params: FlightSearchParamsSM, result: FlightSearchResult): Boolean =
    (result.flightsTo.isNotEmpty() || result.minimalPrices?.to.orEmpty().isNotEmpty())
        && (params.returnDate == null || result.flightsBack.isNotEmpty() || result.minimalPrices?.back.orEmpty().isNotEmpty())
