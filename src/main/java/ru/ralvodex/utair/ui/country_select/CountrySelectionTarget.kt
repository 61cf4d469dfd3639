/*
 * Receives the picked country together with the tag the picker was opened with.
 */
package ru.ralvodex.utair.ui.country_select

import ru.ralvodex.utair.domain.models.common.Country

interface CountrySelectionTarget {
    fun onCountrySelected(selectedCountry: Country, tag: String)
}
