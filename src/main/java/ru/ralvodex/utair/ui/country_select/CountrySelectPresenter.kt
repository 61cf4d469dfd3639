/*
 * Loads countries from one of two dictionary sources, optionally removes Russia, and moves the
 * view through loading, content and error states. The selection is held in selectedCountry; the
 * choose button stays disabled until a country is picked by tap or by preselection, and choosing
 * hands that country to the router. On error, retry reloads the list and recovery leaves the
 * screen.
 */
package ru.ralvodex.utair.ui.country_select

import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.network.services.DictionaryService
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.isRussiaCountryCode

class CountrySelectPresenter(
        private val dictionaryService: DictionaryService,
        private val useTaisDictionary: Boolean,
        private val router: CountrySelectMvp.Router,
        errorDispatcher: ErrorDispatcher,
        private val errorDetailsExtractor: ErrorDetailsExtractor,
        schedulers: AppSchedulers
)
    : BasePresenter<CountrySelectMvp.View>(errorDispatcher, router, schedulers) {

    private var selectedCountry: Country? = null

    var preselectedCountryCode: String? = null
    var showRussia: Boolean? = null

    override fun attachView(view: CountrySelectMvp.View) {
        super.attachView(view)
        // Every attach starts a fresh load, so reattaching disables the button again and fetches
        // the list again.
        loadCountries()
    }

    private fun loadCountries() {
        view!!.setChooseButtonEnabled(false)
        view!!.switchToLoadingState()
        subscribeP(
                if (useTaisDictionary) dictionaryService.getTaisCountries()
                else dictionaryService.getSirenaCountries(),
                { countries ->
                    val processed = if (showRussia!!) {
                        countries.list!!
                    } else {
                        // When showRussia is false, entries with a Russia code are removed before
                        // display and before the preselection lookup, so a preselected Russia code
                        // then selects nothing.
                        countries.list!!.filter { !isRussiaCountryCode(it.code) }
                    }
                    view!!.showContent(processed)
                    preselectedCountryCode?.let {
                        processed.find { it.code == preselectedCountryCode }?.let {
                            onCountryItemSelected(it)
                        }
                    }
                },
                { error ->
                    view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), "get_countries")
                }
        )
    }

    fun onCountryItemSelected(country: Country) {
        selectedCountry = country
        view?.setSelectedCountry(country)
        view?.setChooseButtonEnabled(true)

    }

    fun onChooseButtonClicked() {
        // The choose button stays disabled until onCountryItemSelected has set selectedCountry.
        router.openVisaInfoScreenWithResult(selectedCountry!!)
    }

    override fun onRetryOperation(tag: String) {
        loadCountries()
    }

    override fun onRecoverFromError(tag: String, error: Throwable?) {
        router.openVisaInfoScreen()
    }
}
