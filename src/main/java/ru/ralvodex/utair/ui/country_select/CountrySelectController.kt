/*
 * Hosts the country picker screen: it builds the presenter from the arguments in a Bundle,
 * inflates the selector layout, and forwards list clicks and the choose button to the presenter,
 * which pushes back the loaded list, the selection mark and the button state. The companion
 * factory writes the Bundle keys that createPresenter reads later, so the two must use the same
 * keys. The caller passed as target receives the chosen country through the router when the screen
 * closes.
 */
package ru.ralvodex.utair.ui.country_select

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.domain.models.common.Country
import ru.ralvodex.utair.network.services.DictionaryService
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.mvp.BaseMvpLceController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.Resettable
import ru.ralvodex.utair.ui.util.DefaultErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.isRussiaCompatibleDocumentType
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class CountrySelectController(args: Bundle): BaseMvpLceController<List<Country>, CountrySelectMvp.View, CountrySelectPresenter>(args), CountrySelectMvp.View {

    private val recyclerView by BindView<RecyclerView>(R.id.recyclerView)
    private val chooseButton by BindView<View>(R.id.chooseButton)

    private var adapter by Resettable<CountrySelectAdapter>()

    override val config: ControllerConfig
        get() = ControllerConfig(
                R.id.progressBar,
                R.id.recyclerView,
                intArrayOf(R.id.chooseButton)
        )

    override fun createPresenter(): CountrySelectPresenter {
        // The target is read back as a CountrySelectionTarget; a null target is allowed, but a
        // non-null target that does not implement the interface makes this cast throw.
        val target = targetController as CountrySelectionTarget?
        val dictionaryService: DictionaryService = appKodein.instance()
        val useTaisDictionary: Boolean = args.getBoolean("ru.ralvodex.utair.ui.use_tais_dictionary")
        // The tag is always written by create, with an empty string as the default, and is passed
        // back unchanged to the target along with the chosen country.
        val tag: String = args.getString("ru.ralvodex.utair.ui.tag")
        val countrySelectRouter: CountrySelectMvp.Router = CountrySelectRouter(tag, router, target)
        val errorDispatcher: ErrorDispatcher = appKodein.instance()
        val errorDetailsExtractor: ErrorDetailsExtractor = DefaultErrorDetailsExtractor(activityUnsafe, appKodein.instance<AnalyticsService>())
        val schedulers: AppSchedulers = appKodein.instance()
        return CountrySelectPresenter(dictionaryService, useTaisDictionary, countrySelectRouter, errorDispatcher, errorDetailsExtractor, schedulers).apply {
            // These properties are set inside apply, before the presenter is attached, so
            // showRussia is non-null when loadCountries reads it; the id key is absent when no
            // country code was given, which leaves preselection off.
            preselectedCountryCode = args.getString("ru.ralvodex.utair.ui.id")
            showRussia = args.getBoolean("ru.ralvodex.utair.ui.show_russia")
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_selector, container, false)
    }

    override fun initializeView(rootView: View) {
        setupToolbar(rootView)

        setupRecyclerView()

        chooseButton.setOnClickListener { presenter.onChooseButtonClicked() }
    }

    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = resourcesUnsafe.getString(R.string.visa_info_country_choose_title)
        toolbar.setNavigationIcon(R.drawable.bt_close_action_blue_24x24)
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
    }

    private fun setupRecyclerView() {
        // A new adapter is created for each view inside a Resettable holder, and its click action
        // is wired after assignment; clicks go to the presenter, which records the selection and
        // calls back setSelectedCountry.
        adapter = CountrySelectAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activityUnsafe)
        adapter.itemClickAction = { presenter.onCountryItemSelected(it) }
    }

    override fun showContent(data: List<Country>) {
        super.showContent(data)
        // The base class handles the switch to the content state, and the list then replaces the
        // adapter's data.
        adapter.data = data
    }

    override fun setChooseButtonEnabled(enabled: Boolean) {
        chooseButton.isEnabled = enabled
    }

    override fun setSelectedCountry(country: Country) {
        adapter.setSelectedItem(country)
    }

    companion object {
        /**
         * The type bounds require the target to be a Controller that also implements
         * CountrySelectionTarget, which is what the cast in createPresenter relies on. Example:
         * create(target = this, useTaisDictionary = true) with no country code or document type
         * stores no id, an empty tag and show_russia = true.
         */
        fun <T> create(target: T? = null,
                       countryCode: String? = null,
                       useTaisDictionary: Boolean,
                       tag: String = "",
                       documentType: String? = null): CountrySelectController
                where T : Controller, T : CountrySelectionTarget {
            val args = Bundle()
            args.putBoolean("ru.ralvodex.utair.ui.use_tais_dictionary", useTaisDictionary)
            countryCode?.let { args.putString("ru.ralvodex.utair.ui.id", countryCode) }
            args.putString("ru.ralvodex.utair.ui.tag", tag)
            // Russia is offered unless the document type rules it out
            args.putBoolean("ru.ralvodex.utair.ui.show_russia", documentType == null || isRussiaCompatibleDocumentType(documentType))
            val controller = CountrySelectController(args)
            controller.targetController = target
            return controller
        }
    }
}
