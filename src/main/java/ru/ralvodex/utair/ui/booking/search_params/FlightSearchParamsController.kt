/*
 * Runs the flight search form, which takes departure and arrival points, travel dates and
 * passenger counts, and hands every tap to a presenter. The controller builds the presenter from
 * services in the Kodein container and wires the click listeners in initializeView. The presenter
 * then calls back through the FlightSearchParamsMvp.View methods to fill in widgets or show error
 * snackbars. Chosen points come back through onActivityResult, while chosen dates come back
 * through the date picker callbacks. A PointUM extension at the end builds the airport line shown
 * under each city name.
 */
package ru.ralvodex.utair.ui.booking.search_params

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.salomonbrys.kodein.instance
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.FeatureToggles
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight_list.PassengerCounts
import ru.ralvodex.utair.domain.repositories.booking.flight_list.FlightListRepository
import ru.ralvodex.utair.getApplication
import ru.ralvodex.utair.ui.models.points.PointUM
import ru.ralvodex.utair.ui.mvp.BaseMvpController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.createDatePickerDialog
import ru.ralvodex.utair.ui.util.currentLocale
import ru.ralvodex.utair.ui.util.getString
import ru.ralvodex.utair.ui.util.makeCloseableSnackbar
import ru.ralvodex.utair.ui.util.showErrorSnackbar
import ru.ralvodex.utair.ui.views.PassengerCountPicker
import android.content.Context

class FlightSearchParamsController
    : BaseMvpController<FlightSearchParamsMvp.View, FlightSearchParamsPresenter>(),
    FlightSearchParamsMvp.View {

    // Formats as day, abbreviated month and abbreviated weekday in the current locale. Both date
    // setters then remove every period from the formatted text.
    private val dateFormatter = DateTimeFormatter.ofPattern("dd MMM, EE", currentLocale())

    private val departCityLayout: View by BindView(R.id.departCityLayout)
    private val arriveCityLayout: View by BindView(R.id.arriveCityLayout)

    private val departDate: TextView by BindView(R.id.departDate)
    private val returnDate: TextView by BindView(R.id.returnDate)
    private val departureDateLayout: View by BindView(R.id.departureDateLayout)
    private val returnDateLayout: View by BindView(R.id.returnDateLayout)
    private val returnDateLabel: TextView by BindView(R.id.returnDateLabel)
    private val returnDateButton: TextView by BindView(R.id.returnDateButton)
    private val returnDateClearButton: View by BindView(R.id.returnDateClearButton)

    private val departCityName: TextView by BindView(R.id.departCityName)
    private val departAirportName: TextView by BindView(R.id.departAirportName)
    private val arriveCityName: TextView by BindView(R.id.arriveCityName)
    private val arriveAirportName: TextView by BindView(R.id.arriveAirportName)
    private val swapDestinations: View by BindView(R.id.swapDestinations)

    private val passengerCountPicker: PassengerCountPicker by BindView(R.id.passengerCountPicker)

    private val primaryButton: TextView by BindView(R.id.primaryButton)

    private val snackbarContainer: View by BindView(ru.ralvodex.utair.ui.R.id.snackbarContainer)

    // The router is given this controller, and the feature toggle is read from the activity. The
    // cache, settings, repository and schedulers all come from appKodein by type.
    override fun createPresenter(): FlightSearchParamsPresenter {
        val application = getApplication(activityUnsafe)
        val router = FlightSearchParamsRouter(this)
        val dataCache = appKodein.instance<RxDataCache<BookingData>>()
        val appInitEvent = application.appInitEvent()
        val appSettings = appKodein.instance<AppSettingsStorage>()
        val flightListRepository = appKodein.instance<FlightListRepository>()
        val showRefactorBoardingPasses = FeatureToggles.showRefactoringBoardingPasses(activityUnsafe)
        val schedulers = appKodein.instance<AppSchedulers>()
        return FlightSearchParamsPresenter(
            dataCache = dataCache,
            appInitEvent = appInitEvent,
            settingsStorage = appSettings,
            router = router,
            flightListRepository = flightListRepository,
            showRefactoringBoardingPasses = showRefactorBoardingPasses,
            schedulers = schedulers
        )
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        // Passing false for attachToRoot leaves the inflated view detached, so the caller decides
        // when to add it to container.
        return inflater.inflate(ru.utair.android.R.layout.content_flight_search_params, container, false)
    }

    override fun initializeView(rootView: View) {
        primaryButton.setText(ru.ralvodex.utair.ui.R.string.flight_search_params_find_button)

        // The listeners only report taps. The presenter decides what to open or change and answers
        // through the view methods below.
        departCityLayout.setOnClickListener { presenter.onDeparturePointClicked() }
        arriveCityLayout.setOnClickListener { presenter.onArrivalPointClicked() }
        departureDateLayout.setOnClickListener { presenter.onDepartureDateClicked() }
        returnDateLayout.setOnClickListener { presenter.onReturnDateClicked() }
        // The layout that shows a chosen return date and the standalone button both lead to the
        // same presenter call. setReturnDate keeps only one of them visible at a time.
        returnDateButton.setOnClickListener { presenter.onReturnDateClicked() }
        returnDateClearButton.setOnClickListener { presenter.onReturnDateClearClicked() }
        swapDestinations.setOnClickListener { presenter.onSwapDestinationsClicked() }

        // Fires with the picker's new PassengerCounts. setPassengerCounts writes a value in the
        // other direction.
        passengerCountPicker.valueChangedListener = { presenter.onPassengerCountChanged(it) }

        primaryButton.setOnClickListener { presenter.onContinueButtonClicked() }
    }

    override fun setDepartureDate(date: LocalDate) {
        // The period is removed after formatting, so any period the locale's abbreviations add
        // never reaches the screen.
        departDate.text = date.format(dateFormatter).replace(".", "")
    }

    // A null date means no return date. orEmpty turns the text into an empty string, the date
    // layout and clear button are hidden, and only the add-return button stays visible. A date
    // shows the layout and the clear button and hides the add-return button.
    override fun setReturnDate(date: LocalDate?) {
        val text = date?.format(dateFormatter).orEmpty()
        returnDate.text = text.replace(".", "")
        returnDateLayout.setVisible(date != null)
        returnDateButton.setVisible(date == null)
        returnDateClearButton.setVisible(date != null)
    }

    // Both the containers and the inner text views are toggled, so their enabled state stays the
    // same. The clear button is left as it is.
    override fun setDatePickersEnabled(enabled: Boolean) {
        departureDateLayout.setEnabled(enabled)
        returnDateLayout.setEnabled(enabled)
        departDate.setEnabled(enabled)
        returnDate.setEnabled(enabled)
        returnDateButton.setEnabled(enabled)
    }

    override fun showDepartDatePicker(date: LocalDate?,
                                      minDate: LocalDate,
                                      maxDate: LocalDate) {
        showDatePicker(date, minDate, maxDate, "depart_date_picker") {
            presenter.onDepartureDateSelected(it)
        }
    }

    // Unlike the departure picker, minDate may be null here. It is passed on to
    // createDatePickerDialog unchanged.
    override fun showReturnDatePicker(date: LocalDate?,
                                      minDate: LocalDate?,
                                      maxDate: LocalDate) {
        showDatePicker(date, minDate, maxDate, "return_date_picker") {
            presenter.onReturnDateSelected(it)
        }
    }

    private fun showDatePicker(date: LocalDate?,
                               minDate: LocalDate?,
                               maxDate: LocalDate,
                               tag: String,
                               onDateSelected: (LocalDate) -> Unit) {
        // The tag tells the departure and return dialogs apart in the activity's fragment manager.
        // The chosen date goes straight to the presenter callback given by the caller.
        createDatePickerDialog(activityUnsafe, date, minDate, maxDate, onDateSelected).show(activityUnsafe.fragmentManager, tag)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 carries the departure point and code 2 the arrival point, both under the
        // same extra key. Any other code or a non-OK result is ignored. The !! throws if an OK
        // result arrives with no intent.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val extra: PointUM = data!!.getParcelableExtra("ru.ralvodex.utair.ui.flight_point")
            presenter.onDeparturePointSelected(extra)
        }
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            val extra: PointUM = data!!.getParcelableExtra("ru.ralvodex.utair.ui.flight_point")
            presenter.onArrivalPointSelected(extra)
        }
    }

    // With no point, the "from" placeholder is shown centred vertically above the direction hint.
    // With a point, the city name moves to bottom gravity above its airport line. The airport view
    // is made visible in both branches.
    override fun setDeparturePoint(point: PointUM?) {
        if (point != null) {
            departCityName.text = point.cityName
            departCityName.gravity = Gravity.BOTTOM
            departAirportName.text = point.resolveAirportName(activityUnsafe)
        } else {
            departCityName.setText(ru.ralvodex.utair.ui.R.string.flight_search_city_select_label_from)
            departCityName.gravity = Gravity.CENTER_VERTICAL
            departAirportName.text = getString(ru.ralvodex.utair.ui.R.string.flight_search_city_select_direction)
        }
        departAirportName.setVisible(true)
    }

    // Mirrors setDeparturePoint for the arrival views, using the "to" placeholder instead.
    override fun setArrivalPoint(point: PointUM?) {
        if (point != null) {
            arriveCityName.text = point.cityName
            arriveCityName.gravity = Gravity.BOTTOM
            arriveAirportName.text = point.resolveAirportName(activityUnsafe)
        } else {
            arriveCityName.setText(ru.ralvodex.utair.ui.R.string.flight_search_city_select_label_to)
            arriveCityName.gravity = Gravity.CENTER_VERTICAL
            arriveAirportName.text = getString(ru.ralvodex.utair.ui.R.string.flight_search_city_select_direction)
        }
        arriveAirportName.setVisible(true)
    }

    override fun setSwapDestinationsButtonEnabled(enabled: Boolean) {
        // Only the enabled state changes here. The presenter decides when swapping is allowed.
        swapDestinations.setEnabled(enabled)
    }

    override fun setPassengerCounts(counts: PassengerCounts) {
        passengerCountPicker.value = counts
    }

    // The three error methods differ only in their message. Each one shows a closeable error
    // snackbar anchored to snackbarContainer.
    override fun showMissingDeparturePointError() {
        showErrorSnackbar(makeCloseableSnackbar(
                snackbarContainer,
                ru.ralvodex.utair.ui.R.string.flight_search_params_error_missing_depart_point
        ))
    }

    override fun showMissingArrivalPointError() {
        showErrorSnackbar(makeCloseableSnackbar(
                snackbarContainer,
                ru.ralvodex.utair.ui.R.string.flight_search_params_error_missing_arrive_point
        ))
    }

    override fun showSameDepartureArrivalPointError() {
        showErrorSnackbar(makeCloseableSnackbar(
                snackbarContainer,
                ru.ralvodex.utair.ui.R.string.flight_search_params_error_same_depart_arrive_points
        ))
    }
}

/**
 * Both the code and the name must be present. For example, code "ABC" and name "Central" give "ABC
 * Central". If either one is null, the result is the all-airports string instead.
 */
fun PointUM.resolveAirportName(context: Context): String {
    return if (airportCode != null && airportName != null)
        "$airportCode $airportName"
    else context.getString(R.string.flight_search_city_select_all_airports)
}
