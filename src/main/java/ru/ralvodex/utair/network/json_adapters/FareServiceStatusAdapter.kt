/*
 * Decodes fare service statuses from JSON strings. Any unrecognised value falls back to
 * NotAvailable, the same result as "NOT_AVAILABLE".
 */
package ru.ralvodex.utair.network.json_adapters

import com.squareup.moshi.FromJson

import ru.ralvodex.utair.domain.models.booking.flight.FareServiceStatus

class FareServiceStatusAdapter {

    @FromJson
    fun fromJson(json: String): FareServiceStatus {
        return when (json) {
            "CHARGE" -> FareServiceStatus.Charge
            "INCLUDED" -> FareServiceStatus.Included
            "NOT_AVAILABLE" -> FareServiceStatus.NotAvailable
            else -> FareServiceStatus.NotAvailable
        }
    }

}
