/*
 * Contract between the country picker's presenter, its view (list states, selection mark, choose
 * button) and its router (closing with or without a result).
 */
package ru.ralvodex.utair.ui.country_select

import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface CountrySelectMvp {

    interface View: MvpLceView<List<Country>> {
        fun setChooseButtonEnabled(enabled: Boolean)
        fun setSelectedCountry(country: Country)
    }

    interface Router : BaseRouter {
        fun openVisaInfoScreen()
        fun openVisaInfoScreenWithResult(country: Country)
    }
}
