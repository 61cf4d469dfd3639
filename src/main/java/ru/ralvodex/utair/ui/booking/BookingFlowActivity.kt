/*
 * Hosts the booking flow's Conductor controllers, started either from search params already in the
 * shared RxDataCache<BookingData> or from a deep link whose seven positional params travel as
 * string extras. On a deep-link intent, createController parses the extras into FlightSearchParams
 * and writes them into the cache before building the root controller. The progress listener
 * supplied through config reads the same cache to tell one-way from round trip, and sets
 * isDataCacheInitializedCorrectly. onCreate reads that flag only after super.onCreate returns;
 * when it is false, it schedules a BookingClosedUnexpectedly event, routes to the main screen and
 * finishes. onNewIntent repeats the parse and resets the root controller.
 */
package ru.ralvodex.utair.ui.booking

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.RouterTransaction
import com.github.salomonbrys.kodein.instance

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

import ru.ralvodex.utair.getApplication
import ru.ralvodex.utair.core.FeatureToggles
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightSearchParams
import ru.ralvodex.utair.domain.models.booking.flight_list.PassengerCounts
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.ui.createDebugDrawerConfig
import ru.ralvodex.utair.ui.booking.mappers.flight.toDomainModel
import ru.ralvodex.utair.ui.booking.search.FlightSearchController
import ru.ralvodex.utair.ui.booking.util.ProgressSettingListener
import ru.ralvodex.utair.ui.booking_v2.flight_list.FlightListController
import ru.ralvodex.utair.ui.common.PlayApiServiceProvider
import ru.ralvodex.utair.ui.models.points.PointUM
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.getStringExtraOrThrow
import ru.ralvodex.utair.ui.util.routeToMainScreen
import ru.ralvodex.utair.ui.util.google_play.DefaultGooglePlayApiService
import ru.ralvodex.utair.ui.util.google_play.GooglePlayApiService

class BookingFlowActivity : BaseControllerActivity(), PlayApiServiceProvider {
    companion object {
        /**
         * Every value is stored as a raw string and is only parsed in extractSearchParams.
         */
        private const val EXTRA_DEPARTURE_AIRPORT_CODE = "ru.ralvodex.utair.ui.departure_point"
        private const val EXTRA_ARRIVAL_AIRPORT_CODE = "ru.ralvodex.utair.ui.arrival_point"
        private const val EXTRA_DEPARTURE_DATE = "ru.ralvodex.utair.ui.departure_date"
        private const val EXTRA_RETURN_DATE = "ru.ralvodex.utair.ui.return_date"
        private const val EXTRA_ADULT_COUNT = "ru.ralvodex.utair.ui.adult_count"
        private const val EXTRA_CHILDREN_COUNT = "ru.ralvodex.utair.ui.children_count"
        private const val EXTRA_INFANT_COUNT = "ru.ralvodex.utair.ui.infant_count"

        /**
         * Params are positional: 0 departure code, 1 arrival code, 2 departure date, 3 return
         * date, 4 to 6 adult, children and infant counts. A missing index throws
         * IllegalArgumentException; for example, a six-item list fails with "missing infant
         * count". Values are not checked here.
         */
        fun createDeepLinkOpenIntent(context: Context, params: List<String>): Intent {
            val departureAirportCode = params.getOrNull(0)
            requireNotNull(departureAirportCode) { "missing departure point code" }
            val arrivalAirportCode = params.getOrNull(1)
            requireNotNull(arrivalAirportCode) { "missing arrival point code" }
            val departureDate = params.getOrNull(2)
            requireNotNull(departureDate) { "missing departure date" }
            val returnDate = params.getOrNull(3)
            requireNotNull(returnDate) { "missing return date" }
            val adultCount = params.getOrNull(4)
            requireNotNull(adultCount) { "missing adult count" }
            val childrenCount = params.getOrNull(5)
            requireNotNull(childrenCount) { "missing children count" }
            val infantCount = params.getOrNull(6)
            requireNotNull(infantCount) { "missing infant count" }

            return Intent(context, BookingFlowActivity::class.java).apply {
                putExtra(EXTRA_DEPARTURE_AIRPORT_CODE, departureAirportCode)
                putExtra(EXTRA_ARRIVAL_AIRPORT_CODE, arrivalAirportCode)
                putExtra(EXTRA_DEPARTURE_DATE, departureDate)
                putExtra(EXTRA_RETURN_DATE, returnDate)
                putExtra(EXTRA_ADULT_COUNT, adultCount)
                putExtra(EXTRA_CHILDREN_COUNT, childrenCount)
                putExtra(EXTRA_INFANT_COUNT, infantCount)

                // NEW_TASK together with CLEAR_TASK starts the flow in a fresh task and drops the
                // activities already in it.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        }


        /**
         * Only the departure extra is checked. An intent that has it but lacks the others still
         * counts as a deep link, and then fails in extractSearchParams, which createController
         * catches.
         */
        private fun isStartedFromDeepLink(intent: Intent): Boolean {
            return intent.hasExtra(EXTRA_DEPARTURE_AIRPORT_CODE)
        }
    }

    /**
     * Stays false unless the intent is a deep link or the cache already holds search params;
     * createController clears it again on unparsable params.
     */
    private var isDataCacheInitializedCorrectly: Boolean = false
    private lateinit var playApiService: GooglePlayApiService
    override val googlePlayApiService: GooglePlayApiService
        get() = playApiService

    /**
     * The getter builds a new listener on every read, so each access re-reads the cache and
     * overwrites the flag.
     */
    override val config: Config
        get() = Config(controllerChangeListeners = listOf(createProgressChangeListener()))

    private fun createProgressChangeListener(): ControllerChangeHandler.ControllerChangeListener {
        val bookingDataCache: RxDataCache<BookingData> = getApplication(this).kodein.instance()
        val flightSearchParams = bookingDataCache.get().flightSearchParams
        // Also true when flightSearchParams is null, so an empty cache is treated as one-way.
        val isOneWayFlight = flightSearchParams?.returnDate == null

        // if deep link open, do not finish if data cache is empty
        isDataCacheInitializedCorrectly =
                isStartedFromDeepLink(intent) || flightSearchParams != null
        return ProgressSettingListener(isOneWayFlight)
    }

    /**
     * The cache is updated before the controller is built, so the controller starts from the
     * deep-link params. A malformed date or count is taken as no params, so the flow closes as it
     * does without them.
     */
    override fun createController(): Controller {
        if (isStartedFromDeepLink(intent)) {
            // Parse failures from LocalDate.parse (DateTimeParseException) and toInt
            // (NumberFormatException) are RuntimeExceptions, so they end up here as null.
            val searchParams = try { extractSearchParams(intent) } catch (e: RuntimeException) { null }
            val bookingDataCache: RxDataCache<BookingData> = appKodein.instance()
            // copy keeps the rest of BookingData and replaces only flightSearchParams.
            if (searchParams != null) bookingDataCache.update { it.copy(flightSearchParams = searchParams) }
            else isDataCacheInitializedCorrectly = false
        }
        return createFlightSearchController()
    }

    private fun extractSearchParams(intent: Intent): FlightSearchParams {
        val departureAirportCode = intent.getStringExtraOrThrow(EXTRA_DEPARTURE_AIRPORT_CODE)
        val arrivalAirportCode = intent.getStringExtraOrThrow(EXTRA_ARRIVAL_AIRPORT_CODE)
        val departureDate = intent.getStringExtraOrThrow(EXTRA_DEPARTURE_DATE)
        // The literal "null" in any letter case, for example "NULL", means no return date, so the
        // search becomes one-way.
        val returnDate = intent.getStringExtraOrThrow(EXTRA_RETURN_DATE).takeUnless { it.toLowerCase() == "null" }
        val adultCount = intent.getStringExtraOrThrow(EXTRA_ADULT_COUNT)
        val childrenCount = intent.getStringExtraOrThrow(EXTRA_CHILDREN_COUNT)
        val infantCount = intent.getStringExtraOrThrow(EXTRA_INFANT_COUNT)

        // "2019-03-07" parses, while "2019-3-7" throws, because the pattern needs two-digit months
        // and days.
        val backendDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val departureDateParsed = LocalDate.parse(departureDate, backendDateFormat)
        val returnDateParsed = returnDate?.let { LocalDate.parse(it, backendDateFormat) }
        // The airport code is passed as both of the first two arguments and the rest are null, so
        // the point carries nothing beyond the code.
        val departurePointUI = PointUM.ofAirport(departureAirportCode, departureAirportCode, null, null)
        val arrivalPointUI = PointUM.ofAirport(arrivalAirportCode, arrivalAirportCode, null, null)

        return FlightSearchParams(
                departurePoint = departurePointUI.toDomainModel(),
                arrivalPoint = arrivalPointUI.toDomainModel(),
                departureDate = departureDateParsed,
                returnDate = returnDateParsed,
                passengerCounts = PassengerCounts(
                        adultCount = adultCount.toInt(),
                        childrenCount = childrenCount.toInt(),
                        infantCount = infantCount.toInt()
                )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to the router so that controllers, which are not activities, can
        // receive them.
        conductorRouter.onActivityResult(requestCode, resultCode, data)
    }

    override fun createDebugDrawerConfig(): DebugDrawerConfig {
        return createDebugDrawerConfig(
                sessionManager = getApplication(this).kodein.instance(),
                dBSessionManager = getApplication(this).kodein.instance()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so the flag reflects whatever the base class built by
        // then, including the listener and the root controller.
        if (!isDataCacheInitializedCorrectly) {
            val flowEventInteractor: FlowEventInteractor = getApplication(this).kodein.instance()
            flowEventInteractor.scheduleEvent(
                    FlowEvent(
                            FlowEvent.Type.BookingClosedUnexpectedly,
                            FlowEvent.Category.CheckIn)
            )
            routeToMainScreen(this)
            finish()
        }

        // Assigned even when the activity has just finished; reading googlePlayApiService before
        // this line throws UninitializedPropertyAccessException.
        playApiService = DefaultGooglePlayApiService(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first so that createController reads the new extras instead of the
        // ones from the first launch.
        setIntent(intent)
        val controller = createController()
        // A repeat deep link replaces the whole controller stack with a fresh search root, from
        // its own params.
        conductorRouter.setRoot(RouterTransaction.with(controller))
    }

    private fun createFlightSearchController(): Controller {
        // The toggle decides which root controller to build. The !! needs the router to be
        // attached to this activity.
        return if (FeatureToggles.showRefactoringBoardingPasses(conductorRouter.activity!!)) {
            FlightListController.create(isForward = true)
        } else {
            FlightSearchController()
        }
    }
}
