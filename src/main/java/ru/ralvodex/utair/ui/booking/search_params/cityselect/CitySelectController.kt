/*
 * Drives the screen for picking a departure or arrival point in a flight search, acting as both
 * the MVI view and its own router. Typing in the search field, list item clicks, footer clicks and
 * location header clicks become observables that the presenter subscribes to. The presenter
 * answers with view states, which renderViewState compares with previousViewState before touching
 * any view. The location header is created every time but added to the list and rendered only in
 * departure mode. Its view references live from initializeView until onDestroyView, and a chosen
 * point finishes the hosting activity with that point as the result.
 */
package ru.ralvodex.utair.ui.booking.search_params.cityselect

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxbinding2.widget.textChanges
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.ui.models.points.PointUM
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.util.hideKeyboard
import ru.ralvodex.utair.ui.util.resourcesUnsafe
import ru.ralvodex.utair.ui.util.bottomMargin
import ru.ralvodex.utair.ui.util.setElevationCompat
import ru.ralvodex.utair.ui.util.setTextResource
import ru.ralvodex.utair.ui.util.setTopMargin
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.util.showKeyboard
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.permissions.Permissions
import ru.utair.android.R

import timber.log.Timber

/**
 * The controller passes itself to the presenter as the router (see createPresenter), so
 * finishSelection runs here.
 */
class CitySelectController(
    args: Bundle
) : BaseUtairMviController<CitySelect.View, CitySelect.ViewState, CitySelectPresenter>(args),
    CitySelect.Router, CitySelect.View, AnalyticsScreenSupport {

    override val config = ControllerConfig(
        progressBarId = R.id.progressBar,
        contentViewId = R.id.cityListView
    )

    companion object {
        // The flag is stored in the args bundle, and isDepartureSelection reads it back from
        // there.
        fun create(isDepartureSelection: Boolean): CitySelectController {
            return CitySelectController(Bundle().apply {
                putBoolean(IS_DEPART_SELECTION, isDepartureSelection)
            })
        }

        // These codes tag the pairs pushed into eventsRelay, and filterEvents later splits them
        // into pointSelectIntent and extendedSearchIntent.
        private const val EVENT_EXTENDED_SEARCH_CLICK = 0
        private const val EVENT_POINT_SELECTED = 1
        private const val IS_DEPART_SELECTION = "ru.ralvodex.utair.ui.depart_selection"
    }

    private fun isDepartureSelection(): Boolean {
        // The default is true, so a controller built without create behaves as a departure
        // selection with location search enabled.
        return args.getBoolean(IS_DEPART_SELECTION, true)
    }

    /**
     * This is read once from args when the controller is constructed and does not change
     * afterwards.
     */
    private val enableLocationSearch = isDepartureSelection()
    private val directionLabel by BindView<TextView>(R.id.directionLabel)
    private val searchQueryView by BindView<EditText>(R.id.searchQueryView)
    private val cityListView by BindView<RecyclerView>(R.id.cityListView)
    private val searchMessageView by BindView<TextView>(R.id.searchMessageView)

    private var adapter: CitySelectAdapter? = null

    private var locationAnimator: Animator? = null

    /**
     * This holder animates alpha from 0 to 1 and is reused by every animator built in
     * startLocationAnimation.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private val pvhLocationAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)

    /**
     * Each value says whether the click came from the location button (true) or the rest of the
     * header (false). locationSearchIntent and locationSelectIntent both read this relay and use
     * complementary filters to split it.
     */
    private val locationClicksRelay = PublishRelay.create<Boolean>()

    private var extendedSearchButton: View? = null
    private var locationHeaderView: ViewGroup? = null
    private var locationButton: ImageView? = null
    private var locationButtonAlt: ImageView? = null
    private var locationHintView: TextView? = null
    private var locationPointNameView: TextView? = null
    private var locationPointSubtitleView: TextView? = null

    /**
     * The permission flag is true only in departure mode when coarse location is already granted.
     * An arrival screen always passes false, even if the permission is granted.
     */
    override fun createPresenter(): CitySelectPresenter {
        val locationPermission =
            enableLocationSearch && ContextCompat.checkSelfPermission(
                activityUnsafe,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        return CitySelectPresenter(
            locationPermission,
            appKodein.instance(),
            appKodein.instance(),
            this,
            appKodein.instance("booking_binding")
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.content_city_select, container, false)
    }

    /**
     * Both the header and the footer are created before the non-null asserts below. The header is
     * built even when location search is off, so those asserts hold in both modes.
     */
    @SuppressLint("CheckResult")
    override fun initializeView(rootView: View) {
        setupToolbar(rootView)

        searchMessageView.setVisible(false)
        // The 72dp top margin on the message is applied only when the location header can appear
        // above the list.
        if (enableLocationSearch) {
            searchMessageView.setTopMargin(resourcesUnsafe.dpToPx(72))
        }

        // Returning true for the search action marks it as handled, so the keyboard's default
        // action is skipped. The query itself already flows through queryChanges.
        searchQueryView.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) return@OnEditorActionListener true
            return@OnEditorActionListener false
        })

        initializeDirectionViews()

        cityListView.layoutManager = LinearLayoutManager(activityUnsafe)
        val adapter = CitySelectAdapter()
        val view = createExtendedSearchFooter()
        val locationHeader = createLocationHeader()
        if (enableLocationSearch) {
            adapter.addHeaderView { locationHeader }
        }
        adapter.addFooterView { view }
        // The keyboard is hidden first, and then the point is emitted for pointSelectIntent.
        adapter.itemClickAction = { point ->
            activityUnsafe.hideKeyboard()
            eventsRelay.accept(EVENT_POINT_SELECTED to point)
        }
        this.adapter = adapter
        cityListView.adapter = this.adapter
        // The header stays hidden until renderLocationSection sets its visibility from the state.
        locationHeaderView!!.setVisible(false)
        // The button lives inside the header, so it gets its own listener and passes true, while
        // the rest of the header passes false.
        locationHeaderView!!.setOnClickListener {
            processLocationButtonClick(false)
        }
        locationButton!!.setOnClickListener {
            processLocationButtonClick(true)
        }
    }

    private fun setupToolbar(view: View) {
        val toolbarHolder = view.findViewById<View>(R.id.toolbarLayout)
        val toolbar = toolbarHolder.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
        // From Lollipop on, the holder, search field and label get 4dp elevation, and the inner
        // toolbar is set to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.bottomMargin = 0
            toolbarHolder.background = ColorDrawable(Color.WHITE)
            toolbarHolder.elevation = 4f
            searchQueryView.elevation = 4f
            directionLabel.elevation = 4f
            with(toolbarHolder.findViewById<View>(R.id.toolbar)) {
                setElevationCompat(0f)
            }
        }
    }

    /**
     * The keyboard is hidden before the base class handles the back press.
     */
    override fun handleBack(): Boolean {
        activityUnsafe.hideKeyboard()
        return super.handleBack()
    }

    @SuppressLint("InflateParams")
    private fun createExtendedSearchFooter(): View {
        val view = activityUnsafe
            .layoutInflater
            .inflate(R.layout.city_select_footer, cityListView, false)
        view.setOnClickListener { eventsRelay.accept(EVENT_EXTENDED_SEARCH_CLICK to Unit) }
        view.setVisible(false)
        extendedSearchButton = view
        return view
    }

    @SuppressLint("InflateParams")
    private fun createLocationHeader(): View {
        locationHeaderView = activityUnsafe
            .layoutInflater
            .inflate(R.layout.header_city_select_location, cityListView, false) as ViewGroup
        locationButton = locationHeaderView!!.findViewById(R.id.locationButton)
        locationButtonAlt = locationHeaderView!!.findViewById(R.id.locationButtonAlt)
        locationHintView = locationHeaderView!!.findViewById(R.id.locationHintView)
        locationPointNameView = locationHeaderView!!.findViewById(R.id.locationPointNameView)
        locationPointSubtitleView = locationHeaderView!!.findViewById(R.id.locationPointSubtitleView)
        return locationHeaderView as ViewGroup
    }

    /**
     * On Android M and later, a runtime permission request runs first: on grant the click is
     * forwarded, and on denial the error is logged and a snackbar is shown if the view still
     * exists. On older versions the permission comes with the install, so the click is forwarded
     * directly.
     */
    private fun processLocationButtonClick(isClickFromButton: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Permissions.from(activityUnsafe)
                .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                .onUIThread()
                .andFallback {
                    Timber.e("access coarse location permission denied")
                    view?.let {
                        showErrorSnackbar(
                            Snackbar.make(
                                it,
                                R.string.flight_search_city_select_location_permission_denied,
                                Snackbar.LENGTH_LONG
                            )
                        )
                    }
                }
                .run {
                    locationClicksRelay.accept(isClickFromButton)
                }
        } else {
            locationClicksRelay.accept(isClickFromButton)
        }
    }

    private fun initializeDirectionViews() {
        if (isDepartureSelection()) {
            directionLabel.setText(R.string.flight_search_city_select_subtitle_from)
            searchQueryView.setHint(R.string.flight_search_city_select_label_from)
        } else {
            directionLabel.setText(R.string.flight_search_city_select_subtitle_to)
            searchQueryView.setHint(R.string.flight_search_city_select_label_to)
        }
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        locationAnimator?.cancel()
        locationAnimator = null
        adapter = null
        extendedSearchButton = null
        locationHeaderView = null
        locationButtonAlt = null
        locationButton = null
        locationHintView = null
        locationPointNameView = null
        locationPointSubtitleView = null
    }

    /**
     * Text is debounced by 500ms, and startWith emits an empty query immediately. The initial
     * empty text from the field then arrives after the debounce and is dropped by
     * distinctUntilChanged as a repeat. observeOn brings emissions back to the main thread after
     * the debounce.
     */
    override fun queryChanges(): Observable<String> {
        return searchQueryView
            .textChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .map { charSequence -> charSequence.toString() }
            .startWith("")
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun pointSelectIntent(): Observable<Point> {
        return eventsRelay.filterEvents(EVENT_POINT_SELECTED)
    }

    /**
     * This reads the field's text at click time, which can be newer than the last debounced query.
     */
    override fun extendedSearchIntent(): Observable<String> {
        return eventsRelay
            .filterEvents<Unit>(EVENT_EXTENDED_SEARCH_CLICK)
            .map {
                searchQueryView.text.toString()
            }
    }

    /**
     * Clicks are ignored while a location search is running. A button click always starts a
     * search, and a header click starts one only when no location is known yet. For example, a
     * header click with progress false and a known location does not pass here and goes to
     * locationSelectIntent instead.
     */
    override fun locationSearchIntent(): Observable<Unit> {
        return locationClicksRelay
            .filter { isClickFromButton ->
                if (previousViewState?.showLocationProgressBar == true) return@filter false
                if (isClickFromButton) return@filter true
                if (previousViewState?.currentLocation == null) return@filter true
                return@filter false
            }
            .map { Unit }
    }

    /**
     * This is the complement of locationSearchIntent: only a header click, with no search running
     * and a known location, selects that location.
     */
    override fun locationSelectIntent(): Observable<Point> {
        return locationClicksRelay
            .filter { isClickFromButton ->
                if (previousViewState?.showLocationProgressBar == true) return@filter false
                if (isClickFromButton) return@filter false
                if (previousViewState?.currentLocation == null) return@filter false
                return@filter true
            }
            .map { previousViewState?.currentLocation!! }
            .doOnNext { activityUnsafe.hideKeyboard() }
    }

    /**
     * A loading error shows a snackbar only when its errorSeq differs from the previous state's,
     * so re-rendering the same error does not show it again.
     */
    override fun renderViewState(currentState: CitySelect.ViewState) {
        if (currentState.contentLoadingError != null) {
            if (previousViewState?.errorSeq == currentState.errorSeq) {
                // do nothing
            } else {
                showErrorSnackbar(
                    Snackbar.make(
                        view!!,
                        currentState.contentLoadingError.resolveShortMessage(activityUnsafe),
                        Snackbar.LENGTH_LONG
                    )
                )
            }
        }

        // If the state equals the previous one, no view work is done.
        if (previousViewState == currentState) return

        errorViewHelper.switchState(currentState.showProgressBar, null)

        // The keyboard is requested only after loading finishes without an error, and only if the
        // field does not already have focus.
        if (currentState.contentLoadingError == null && !currentState.showProgressBar) {
            // do not show keyboard when showing error
            if (!searchQueryView.hasFocus()) {
                searchQueryView.showKeyboard()
            }
        }

        // The adapter data is replaced only when the points list has changed.
        if (previousViewState?.points != currentState.points) {
            adapter?.data = currentState.points
        }

        renderLocationSection(currentState)

        searchMessageView.setVisible(currentState.showNotFoundMessage)
        extendedSearchButton!!.setVisible(currentState.showExtendedSearchButton)
    }

    /**
     * The location error snackbar is shown on every pass where the flag is set, before the change
     * check below. The rest of this method runs only when the location or the progress flag has
     * changed.
     */
    private fun renderLocationSection(currentState: CitySelect.ViewState) {
        if (!enableLocationSearch) return
        if (currentState.showLocationSearchError) {
            showErrorSnackbar(
                Snackbar.make(
                    view!!,
                    R.string.flight_search_city_select_location_error,
                    Snackbar.LENGTH_LONG
                )
            )
        }
        if (previousViewState?.currentLocation == currentState.currentLocation &&
            previousViewState?.showLocationProgressBar == currentState.showLocationProgressBar
        ) {
            return
        }
        // When the flag goes from false or null to true, the pulse starts. When it goes from true
        // to false, the pulse stops and the icon turns blue only if a location was found. A change
        // from null to false touches no animation.
        if (previousViewState?.showLocationProgressBar != true
            && currentState.showLocationProgressBar == true
        ) {
            startLocationAnimation()
        } else if (previousViewState?.showLocationProgressBar == true
            && currentState.showLocationProgressBar == false
        ) {
            stopLocationAnimation(currentState.currentLocation != null)
        }
        // The hint shows while the location is unknown or a search is running. For example, with
        // progress true it reads the progress text, and with progress false and no location it
        // reads the hint text.
        val showHint = currentState.currentLocation == null
                || currentState.showLocationProgressBar == true
        // header keeps its place in the list while the location state is unknown
        locationHeaderView!!.visibility =
            if (currentState.showLocationProgressBar == null) View.INVISIBLE else View.VISIBLE
        locationHintView!!.setVisible(showHint)
        locationPointNameView!!.setVisible(!showHint)
        locationPointSubtitleView!!.setVisible(!showHint)
        locationPointSubtitleView!!.setVisible(!showHint)
        locationHintView!!.setTextResource(
            if (currentState.showLocationProgressBar == true) {
                R.string.flight_search_city_select_location_progress
            } else {
                R.string.flight_search_city_select_location_hint
            }
        )
        // The name falls back from cityName to airportName and then to "?". The subtitle is empty
        // when there is no location.
        val location = currentState.currentLocation
        val cities = location?.cityName
        locationPointNameView!!.text = cities
            ?: location?.airportName
                    ?: "?"
        locationPointSubtitleView!!.text = location?.let {
            getAirportName(
                resourcesUnsafe,
                location
            )
        }.orEmpty()
    }


    /**
     * The grey icon stays under an alternate icon that fades 0→1→0 in 800ms steps, forever. The
     * animator is kept so that stopLocationAnimation and onDestroyView can end it.
     */
    private fun startLocationAnimation() {
        locationButton!!.setImageResource(R.drawable.ic_location_grey_18dp)
        locationButtonAlt!!.setVisible(true)
        locationButtonAlt!!.alpha = 0f
        val locationAnimator = ObjectAnimator.ofPropertyValuesHolder(locationButtonAlt, pvhLocationAlpha)
        locationAnimator.repeatCount = ValueAnimator.INFINITE
        locationAnimator.repeatMode = ValueAnimator.REVERSE
        locationAnimator.duration = 800
        this.locationAnimator = locationAnimator
        this.locationAnimator!!.start()
    }

    /**
     * This must follow startLocationAnimation, because it asserts that the animator exists.
     */
    private fun stopLocationAnimation(hasNewLocation: Boolean) {
        locationAnimator!!.end()
        locationButtonAlt!!.setVisible(false)
        locationButton!!.setImageResource(if (hasNewLocation) R.drawable.ic_location_blue_18dp else R.drawable.ic_location_grey_18dp)
    }

    /**
     * The analytics screen name depends on the direction taken from args.
     */
    override val analyticsScreenName: String get() {
        return if (isDepartureSelection()) "CitySelectDeparture" else "CitySelectArrival"
    }

    /**
     * This only returns an action, and nothing happens until the caller invokes it. It then
     * returns the point as a Parcelable extra with RESULT_OK and finishes the activity. The cast
     * throws if the point is not Parcelable.
     */
    override fun finishSelection(point: PointUM): () -> Unit {
        return {
            val intent = Intent()
            intent.putExtra("ru.ralvodex.utair.ui.flight_point", point as Parcelable)
            activityUnsafe.setResult(Activity.RESULT_OK, intent)
            activityUnsafe.finish()
        }
    }

}
