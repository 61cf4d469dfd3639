/*
 * Closes the picker by popping the current Conductor controller; the result path first hands the
 * chosen country and the screen's tag to the optional target. Construction requires the Conductor
 * router to be attached to an activity.
 */
package ru.ralvodex.utair.ui.country_select

import com.bluelinelabs.conductor.Router

import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.ui.mvp.AppBaseRouter

class CountrySelectRouter(private val tag: String,
                          private val conductorRouter: Router,
                          private val countrySelectionTarget: CountrySelectionTarget?)
        : AppBaseRouter(conductorRouter.activity!!), CountrySelectMvp.Router {

    override fun openVisaInfoScreen() {
        conductorRouter.popCurrentController()
    }

    override fun openVisaInfoScreenWithResult(country: Country) {
        countrySelectionTarget?.onCountrySelected(country, tag)
        conductorRouter.popCurrentController()
    }
}
