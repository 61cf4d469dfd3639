/*
 * Immutable holder of passengers, their shared contacts, a flag for showing passenger types
 * explicitly, and optional autofill state recording overall data validity.
 */
package ru.ralvodex.utair.ui.booking.passenger_data_summary.models

import ru.ralvodex.utair.domain.models.booking.summary.PassengerContacts
import ru.ralvodex.utair.domain.models.services.Passenger

data class PassengersSummaryPM(
    val passengers: List<Passenger>,
    val contacts: PassengerContacts,
    val showExplicitPassengerTypes: Boolean,
    val autoFillInfo: AutoFillInfo?
) {
    data class AutoFillInfo(
        val isAllDataValid: Boolean
    )
}
