/*
 * Holds the flight search form state (points, dates and passenger counts) and keeps the View in
 * step with it. On attach, it restores counts from the repository or from the booking cache,
 * chosen by showRefactoringBoardingPasses. It then overlays points and recent counts saved in
 * AppSettingsStorage, and resolves the dates once today's date is known, which may mean waiting
 * for appInitEvent. User actions arrive through the public on* methods, and each one updates a
 * field and pushes the change to the View. Continue validates the points, writes the params to the
 * repository or cache, saves them to settings for the next visit and opens the search screen.
 */
package ru.ralvodex.utair.ui.booking.search_params

import io.reactivex.Completable

import java.util.concurrent.TimeUnit

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.zone.ZoneRulesException

import ru.ralvodex.baseui.mvp.BaseRxPresenter
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.maxOf
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightSearchParams
import ru.ralvodex.utair.domain.models.booking.flight_list.PassengerCounts
import ru.ralvodex.utair.domain.repositories.booking.flight_list.FlightListRepository
import ru.ralvodex.utair.ui.DEFAULT_PASSENGER_COUNT
import ru.ralvodex.utair.ui.booking.mappers.flight.toDomainModel
import ru.ralvodex.utair.ui.models.points.PointUM

/**
 * View methods are called through view!!, so every public handler assumes a view is attached. Date
 * handlers also need todayDate to be resolved, or their todayDate!! calls throw.
 */
class FlightSearchParamsPresenter(
        private val dataCache: DataCache<BookingData>,
        private val appInitEvent: Completable,
        private val settingsStorage: AppSettingsStorage,
        private val router: FlightSearchParamsMvp.Router,
        private val flightListRepository: FlightListRepository,
        private val showRefactoringBoardingPasses: Boolean,
        schedulers: AppSchedulers
) : BaseRxPresenter<FlightSearchParamsMvp.View>(schedulers.ui) {

    private var departurePoint: PointUM? = null
    private var arrivalPoint: PointUM? = null

    /**
     * Starts at the default, may be replaced by cached params, and is then replaced by counts
     * saved within the last day.
     */
    private var passengerCount: PassengerCounts = DEFAULT_PASSENGER_COUNT

    /**
     * Null until LocalDate.now() succeeds; once set, it is reused on later attaches instead of
     * being recomputed.
     */
    private var todayDate: LocalDate? = null
    /**
     * Stays null while only the temporary UTC dates are shown, which makes continue do nothing.
     */
    private var departureDate: LocalDate? = null
    private var returnDate: LocalDate? = null

    override fun attachView(view: FlightSearchParamsMvp.View) {
        super.attachView(view)
        // Order matters: the saved counts read two lines below override the cached ones, and
        // points and counts must be set before the view setters that follow.
        getPassengerCounts()
        readSavedPointParams()
        readSavedCountParams()
        view.setDeparturePoint(departurePoint)
        view.setArrivalPoint(arrivalPoint)
        setInitialDates()
        view.setPassengerCounts(passengerCount)
        updateSwapDestinationButton()
    }

    private fun getPassengerCounts() {
        val flightParams = if (showRefactoringBoardingPasses) {
            flightListRepository.getFlightParams()
        } else {
            dataCache.get().flightSearchParams
        }
        // If neither source has params, the current count is kept.
        flightParams?.let { passengerCount = it.passengerCounts }
    }

    // Initial dates are set in two steps: if the time zone rules are not available yet,
    // temporary UTC dates are shown and the real ones are set once app initialisation completes.
    private fun setInitialDates() {
        if (todayDate == null) {
            try {
                onTodayDateAvailable(LocalDate.now())
            } catch (e: ZoneRulesException) {
                // The fallback shows placeholder dates in UTC while the pickers stay disabled.
                // todayDate and departureDate stay null meanwhile, so continue is ignored.
                view!!.setDatePickersEnabled(false)
                val tempTodayDate = LocalDate.now(ZoneId.of("UTC"))
                view!!.setDepartureDate(tempTodayDate)
                view!!.setReturnDate(createDefaultReturnDate(tempTodayDate))
                // When init completes, the real local date replaces the placeholders; an init
                // error is ignored and the pickers stay disabled.
                subscribeP(appInitEvent, {
                    onTodayDateAvailable(LocalDate.now())
                    view!!.setDatePickersEnabled(true)
                }, {
                    // do nothing
                })
            }
        } else {
            // On re-attach, the stored today is reused rather than read from the clock again.
            view!!.setDatePickersEnabled(true)
            onTodayDateAvailable(todayDate!!)
        }
    }

    /**
     * Example, today 10 March and nothing saved: departure becomes 11 March, and with no return
     * key the return defaults to 18 March. Example, saved departure 5 March: it is clamped to 10
     * March and the forced change clears the return. The saved return key exists, so no default is
     * applied.
     */
    private fun onTodayDateAvailable(todayDate: LocalDate) {
        this.todayDate = todayDate
        // Overwrites both in-memory dates with the stored ones, or with null when nothing is
        // stored.
        readSavedDateParams()
        val departureDate = departureDate ?: todayDate.plusDays(1)
        onDepartureDateSelected(departureDate)

        // An empty stored value means no return was chosen, so the key's presence alone suppresses
        // the one-week default.
        val hasSavedReturnDate = settingsStorage.containsKey("param_return_date")
        val defaultReturnDate =
                if (returnDate != null || hasSavedReturnDate) null else createDefaultReturnDate(this.departureDate!!)
        onReturnDateSelected(returnDate ?: defaultReturnDate)
    }

    /**
     * Enabled when at least one point is set.
     */
    private fun updateSwapDestinationButton() =
            view!!.setSwapDestinationsButtonEnabled(departurePoint != null || arrivalPoint != null)

    private fun createDefaultReturnDate(departureDate: LocalDate): LocalDate {
        return departureDate.plusWeeks(1)
    }

    /**
     * Clamps the choice so it is no earlier than today. The return is cleared if clamping changed
     * the date, or if the return now falls before departure. For example, a return on 12 March is
     * cleared when departure moves to 15 March.
     */
    fun onDepartureDateSelected(date: LocalDate) {
        this.departureDate = maxOf(todayDate!!, date)
        val forcedDateChange = date != this.departureDate
        view!!.setDepartureDate(this.departureDate!!)
        if (forcedDateChange || returnDate != null && returnDate!!.isBefore(this.departureDate!!)) {
            onReturnDateSelected(null)
        }
    }

    fun onReturnDateSelected(date: LocalDate?) {
        // The stored value is clamped so it is no earlier than today; null clears the return leg.
        this.returnDate = if (date != null) maxOf(todayDate!!, date) else null
        view!!.setReturnDate(date)
    }

    /**
     * Both pickers allow dates up to one year after today; departure starts at today, and return
     * starts at the departure date.
     */
    fun onDepartureDateClicked() =
            view!!.showDepartDatePicker(departureDate, todayDate!!, todayDate!!.plusYears(1))

    fun onReturnDateClicked() = view!!.showReturnDatePicker(
            currentDate = returnDate,
            minDate = departureDate,
            maxDate = todayDate!!.plusYears(1)
    )

    fun onReturnDateClearClicked() = onReturnDateSelected(null)

    fun onDeparturePointClicked() = router.openDeparturePointSelector()

    fun onArrivalPointClicked() = router.openArrivalPointSelector()

    fun onDeparturePointSelected(departurePoint: PointUM?) {
        this.departurePoint = departurePoint
        view!!.setDeparturePoint(departurePoint)
        updateSwapDestinationButton()
    }

    fun onArrivalPointSelected(arrivalPoint: PointUM?) {
        this.arrivalPoint = arrivalPoint
        view!!.setArrivalPoint(arrivalPoint)
        updateSwapDestinationButton()
    }

    /**
     * The old departure is kept first because onDeparturePointSelected overwrites it; both calls
     * also refresh the view and the swap button.
     */
    fun onSwapDestinationsClicked() {
        val departureCandidateForArrival = departurePoint
        onDeparturePointSelected(arrivalPoint)
        onArrivalPointSelected(departureCandidateForArrival)
    }

    fun onPassengerCountChanged(counts: PassengerCounts) {
        // Only stored, without telling the view; the value is used when params are cached and
        // saved.
        this.passengerCount = counts
    }

    fun onContinueButtonClicked() {
        when {
            departurePoint == null -> view!!.showMissingDeparturePointError()
            arrivalPoint == null -> view!!.showMissingArrivalPointError()
            departurePoint!!.pointCode == arrivalPoint!!.pointCode -> view!!.showSameDepartureArrivalPointError()
            // Dates are not resolved until app initialisation completes.
            departureDate == null -> { }
            else -> {
                updateSearchParamsCache()
                saveSearchParams()
                router.openFlightSearchScreen()
            }
        }
    }

    private fun updateSearchParamsCache() {
        val params =  FlightSearchParams(
            departurePoint = departurePoint!!.toDomainModel(),
            arrivalPoint = arrivalPoint!!.toDomainModel(),
            departureDate = departureDate!!,
            returnDate = returnDate,
            passengerCounts = passengerCount
        )
        // The flag picks the same store that getPassengerCounts reads from. The repository's
        // Completable is subscribed without callbacks.
        if (showRefactoringBoardingPasses) {
            flightListRepository.updateFlightSearchParams(params).subscribe()
        } else {
            // The lambda does not read the current cache value; it builds a BookingData from
            // params alone.
            dataCache.update({ BookingData(
                    flightSearchParams = params)
            })
        }
    }

    private fun saveSearchParams() {
        // A point's old keys are removed before writing, so a field that is null on the new point,
        // such as a missing airport, does not keep the previous point's value.
        if (departurePoint != null) {
            settingsStorage.removeValue("param_depart_airport_code")
            settingsStorage.removeValue("param_depart_airport_name")
            settingsStorage.removeValue("param_depart_city_code")
            settingsStorage.removeValue("param_depart_city_name")
        }
        if (arrivalPoint != null) {
            settingsStorage.removeValue("param_arrive_airport_code")
            settingsStorage.removeValue("param_arrive_airport_name")
            settingsStorage.removeValue("param_arrive_city_code")
            settingsStorage.removeValue("param_arrive_city_name")
        }

        departurePoint?.cityName?.let { settingsStorage.saveValue("param_depart_city_name", it) }
        departurePoint?.cityCode?.let { settingsStorage.saveValue("param_depart_city_code", it) }
        departurePoint?.airportName?.let { settingsStorage.saveValue("param_depart_airport_name", it) }
        departurePoint?.airportCode?.let { settingsStorage.saveValue("param_depart_airport_code", it) }
        arrivalPoint?.cityName?.let { settingsStorage.saveValue("param_arrive_city_name", it) }
        arrivalPoint?.cityCode?.let { settingsStorage.saveValue("param_arrive_city_code", it) }
        arrivalPoint?.airportName?.let { settingsStorage.saveValue("param_arrive_airport_name", it) }
        arrivalPoint?.airportCode?.let { settingsStorage.saveValue("param_arrive_airport_code", it) }
        // Dates are stored as epoch-day strings, for example 2020-01-01 as 18262;
        // readSavedDateParams parses them back.
        departureDate?.let { settingsStorage.saveValue("param_depart_date", it.toEpochDay().toString()) }
        if (returnDate != null) {
            settingsStorage.saveValue("param_return_date", returnDate!!.toEpochDay().toString())
        } else {
            // An empty string, unlike a missing key, records that no return date was chosen.
            settingsStorage.saveValue("param_return_date", "")
        }
        settingsStorage.saveValue("param_adult_count", passengerCount.adultCount.toString())
        settingsStorage.saveValue("param_infant_count", passengerCount.infantCount.toString())
        settingsStorage.saveValue("param_children_count", passengerCount.childrenCount.toString())
        // Timestamp that readSavedCountParams uses to ignore counts older than one day.
        settingsStorage.saveValue("param_count_save_time", System.currentTimeMillis().toString())
    }

    private fun readSavedPointParams() {
        val departCityName = settingsStorage.getValue("param_depart_city_name")
        val departCityCode = settingsStorage.getValue("param_depart_city_code")
        val departAirportName = settingsStorage.getValue("param_depart_airport_name")
        val departAirportCode = settingsStorage.getValue("param_depart_airport_code")
        val arriveCityName = settingsStorage.getValue("param_arrive_city_name")
        val arriveCityCode = settingsStorage.getValue("param_arrive_city_code")
        val arriveAirportName = settingsStorage.getValue("param_arrive_airport_name")
        val arriveAirportCode = settingsStorage.getValue("param_arrive_airport_code")

        // A point is restored only if an airport or city code was saved, and the names may be
        // null; otherwise the field keeps its current value.
        if (departAirportCode != null || departCityCode != null) {
            departurePoint =
                    PointUM.ofAirportOrCity(departAirportCode, departAirportName, departCityCode, departCityName)
        }
        if (arriveAirportCode != null || arriveCityCode != null) {
            arrivalPoint = PointUM.ofAirportOrCity(arriveAirportCode, arriveAirportName, arriveCityCode, arriveCityName)
        }
    }

    private fun readSavedDateParams() {
        // Expects numeric epoch days as written by saveSearchParams; toLong throws on anything
        // else.
        val departDate = settingsStorage.getValue("param_depart_date")?.toLong()
        departureDate = if (departDate != null) LocalDate.ofEpochDay(departDate) else null

        // The empty marker is filtered out before parsing, so it gives a null return date.
        val returnDate = settingsStorage.getValue("param_return_date")?.takeIf { it.isNotEmpty() }?.toLong()
        this.returnDate = if (returnDate != null) LocalDate.ofEpochDay(returnDate) else null
    }

    private fun readSavedCountParams() {
        // A missing timestamp counts as 0, which is always more than a day old. For example,
        // counts saved 25 hours ago exceed 86,400,000 ms, so the method returns and they are
        // skipped.
        val countSaveTime = settingsStorage.getValue("param_count_save_time")?.toLong() ?: 0
        if (System.currentTimeMillis() - countSaveTime > TimeUnit.DAYS.toMillis(1)) return

        val adultCount = settingsStorage.getValue("param_adult_count")
        val childrenCount = settingsStorage.getValue("param_children_count")
        val infantCount = settingsStorage.getValue("param_infant_count")
        // Counts apply only when all three are present, and they are passed by position as adult,
        // children, infant.
        if (adultCount != null && childrenCount != null && infantCount != null) {
            passengerCount = PassengerCounts(adultCount.toInt(), childrenCount.toInt(), infantCount.toInt())
        }
    }
}
