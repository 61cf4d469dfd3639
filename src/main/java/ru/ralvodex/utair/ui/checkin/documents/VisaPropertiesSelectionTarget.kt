/*
 * Adds a visa-status-change notification on top of the country selection callbacks.
 */
package ru.ralvodex.utair.ui.checkin.documents

import ru.ralvodex.utair.ui.country_select.CountrySelectionTarget
import ru.ralvodex.utair.ui.models.PassengerVisaStatus

interface VisaPropertiesSelectionTarget : CountrySelectionTarget {
    fun onVisaStatusChanged(status: PassengerVisaStatus)
}
