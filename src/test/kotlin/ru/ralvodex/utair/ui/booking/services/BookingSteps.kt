package ru.ralvodex.utair.ui.booking.services

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.github.salomonbrys.kodein.instance
import java.time.LocalDate
import org.robolectric.Robolectric
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight.FlightOffer
import ru.ralvodex.utair.domain.models.booking.summary.PassengerContacts
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.ui.booking.BookingFlowActivity
import ru.ralvodex.utair.ui.booking.services.seat.passenger_list.SeatSelectPassengerListController
import ru.ralvodex.utair.ui.checkin.seats.SeatEmergencyExitInfoController
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.util.generation.generatePassengerList
import ru.ralvodex.utair.ui.views.seats.SeatRowView

/**
 * The steps before the services hub, as the booking flow takes them: a search through the deep
 * link, then the cache writes of the fare screen (TariffSelectOutputInteractor) and of the
 * passenger screen (its generated passengers and contacts).
 */
object BookingSteps {

    val cache: RxDataCache<BookingData> get() = AppHost.application.kodein.instance()

    fun searchAndFill(backend: StandInBackend, adults: Int = 1, children: Int = 0): BookingFlowActivity {
        // A weekday at least 12 days ahead: the stand-in's weekend fares cost more than the tests' prices.
        val date = generateSequence(LocalDate.now().plusDays(12)) { it.plusDays(1) }.first { it.dayOfWeek.value < 5 }.toString()
        val intent = BookingFlowActivity.createDeepLinkOpenIntent(AppHost.application,
                listOf("MOW", "LED", date, "null", adults.toString(), children.toString(), "0"))
        val activity = Robolectric.buildActivity(BookingFlowActivity::class.java, intent).setup().get()
        AppHost.waitFor("the search") { backend.callsTo("booking/availability").isNotEmpty() }
        AppHost.waitFor("the search result") { cache.get().flightSearchResult != null }
        AppHost.passTime(1_000)
        cache.update {
            val flight = it.flightSearchResult!!.flightsTo.first()
            val offer = FlightOffer(flight, flight.tariffs.first())
            val departure = flight.firstSegment.departureTime.toLocalDate()
            // The generator's adults may be up to 100 years old; an adult of 70 or more may not
            // take an exit-row seat, so the adults here are 30.
            val passengers = generatePassengerList(it.flightSearchParams!!.passengerCounts, departure).map { passenger ->
                if (passenger.type != PassengerCategory.Adult) passenger
                else passenger.copy(data = passenger.data!!.copy(birthDate = departure.minusYears(30)))
            }
            it.copy(selectedForwardOffer = offer,
                    passengersDraft = passengers,
                    passengerContacts = PassengerContacts("buyer@example.com", "+79991234567", false))
        }
        return activity
    }

    /** Opens the hub of a filled booking and waits for its services. */
    fun openHub(backend: StandInBackend, adults: Int = 1, children: Int = 0): BookingFlowActivity {
        val activity = searchAndFill(backend, adults, children)
        push(activity, BookingServicesController.createForBooking())
        AppHost.waitFor("the services") { cache.get().servicesSelectionState.services != null }
        AppHost.waitFor("the services shown") { AppHost.screenTexts(activity).contains("Add") }
        return activity
    }

    /** Adds 23 kg of baggage on the baggage screen, opened from the hub [activity], and goes back to the hub. */
    fun addBaggage(activity: BookingFlowActivity) {
        clickAfter(activity, "Baggage", "Add")
        AppHost.waitFor("the baggage") { AppHost.screenTexts(activity).contains("Baggage 23 kg") }
        clickAfter(activity, "Baggage 23 kg", "Add")
        top(activity).view!!.findViewById<TextView>(ru.utair.android.R.id.primaryButton).performClick()
        AppHost.waitFor("the hub") { top(activity) is BookingServicesController }
        AppHost.passTime(1_000)
    }

    /** Adds the insurance on its screen, opened from the hub [activity], and waits for the selection (the screen stays open). */
    fun addInsurance(activity: BookingFlowActivity) {
        // The hub's last item, below the fold of a small screen.
        val list = views(activity, android.support.v7.widget.RecyclerView::class.java).first { it.isShown }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppHost.passTime(1_000)
        clickAfter(activity, "Travel insurance", "Add")
        AppHost.waitFor("the insurance") { AppHost.screenTexts(activity).contains("Add insurance") }
        top(activity).view!!.findViewById<View>(ru.utair.android.R.id.selectButton).performClick()
        AppHost.waitFor("the insurance saved") {
            cache.get().servicesSelectionState.selectedComplects["ALL"]?.get("ALL") == setOf("INS-MED")
        }
    }

    /**
     * On the seats screen, gives the [passenger]th passenger seat A of [row] (from 0; row 0 is the
     * exit row, whose emergency-exit rules show before the choice goes on), and goes back to the
     * passengers' seats.
     */
    fun chooseSeat(activity: BookingFlowActivity, passenger: Int, row: Int) {
        views(activity, View::class.java).filter { it.id == ru.utair.android.R.id.clickProxy }[passenger].performClick()
        AppHost.waitFor("the seat map") { views(activity, SeatRowView::class.java).any { it.isShown && it.drawSeats && it.row == row } }
        val seats = views(activity, SeatRowView::class.java).first { it.isShown && it.drawSeats && it.row == row }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            seats.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, seats.getStartPositionAtColumn(0) + 1f, seats.height / 2f, 0))
        }
        if (row == 0) {
            AppHost.waitFor("the emergency-exit rules") { top(activity) is SeatEmergencyExitInfoController }
            top(activity).view!!.findViewById<View>(ru.utair.android.R.id.continueButton).performClick()
        }
        AppHost.waitFor("the seat chosen") { AppHost.screenTexts(activity).contains("Seat ${row + 1}A") }
        top(activity).view!!.findViewById<View>(ru.utair.android.R.id.continueButton).performClick()
        AppHost.waitFor("the passengers' seats") { top(activity) is SeatSelectPassengerListController }
    }

    /** Clicks the first view with text [button] that comes after the text [after] on the screen. */
    fun clickAfter(activity: BaseControllerActivity, after: String, button: String) {
        val views = mutableListOf<TextView>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView) views += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        val start = views.indexOfFirst { it.text.toString() == after }
        check(start >= 0) { "no $after on ${views.map { it.text }}" }
        views.drop(start).first { it.text.toString() == button }.performClick()
        AppHost.passTime(1_000)
    }

    /** Clicks the row that shows the text [text]: its nearest ancestor that takes clicks. */
    fun clickRow(activity: android.app.Activity, text: String) {
        var view: View = views(activity, TextView::class.java).first { it.isShown && it.text.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        AppHost.passTime(1_000)
    }

    fun <T : View> views(activity: android.app.Activity, type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        fun walk(view: View) {
            if (type.isInstance(view)) found += type.cast(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    fun router(activity: BaseControllerActivity): Router {
        val field = BaseControllerActivity::class.java.getDeclaredField("conductorRouter")
        field.isAccessible = true
        return field.get(activity) as Router
    }

    fun push(activity: BaseControllerActivity, controller: Controller) {
        router(activity).pushController(RouterTransaction.with(controller))
        AppHost.passTime(500)
    }

    fun top(activity: BaseControllerActivity): Controller = router(activity).backstack.last().controller()
}
