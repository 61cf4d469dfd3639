/*
 * Robolectric tests of check-in against the test backend. seedBooking stores a paid booking of up
 * to two adults, with an optional infant and a second leg, departing a set number of hours from
 * now; each test then opens CheckinFlowActivity either straight from search params or through the
 * main screen's Check-in tab, and walks the booking view, documents, visa form, seat map, upgrade
 * page and final check-in. Assertions read screen texts and what the backend recorded. Helpers
 * wait with AppHost.waitFor or advance time with passTime, and tap waits a second first so that
 * consecutive taps are not lost to a debounce. The tab's MainActivity is kept in main so the
 * flow's return to it can be checked, and payUpgrade follows the upgrade page's pay and redirect
 * links over HTTP.
 */
package ru.ralvodex.utair.ui.checkin

import android.content.DialogInterface
import android.content.Intent
import android.preference.PreferenceManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import java.net.URL
import android.support.design.widget.TextInputLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import com.github.salomonbrys.kodein.instance
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.standin.StoredBooking
import ru.ralvodex.utair.ui.profile.shown
import ru.ralvodex.utair.ui.booking_v2.upgrade.UpgradeToBusinessFlowActivity
import ru.ralvodex.utair.ui.main.MainActivity
import ru.ralvodex.utair.ui.seats.SeatSelectionAdapter
import ru.ralvodex.utair.ui.views.seats.SeatRowView

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class CheckInTest : AppTest() {

    @After
    fun clearBackend() {
        // seedBooking only ever adds to this list, so the list is emptied after each test.
        backend.bookings.all.clear()
    }

    /**
     * A booking of two passengers on flight 123 from Moscow to St Petersburg, leaving in [hours];
     * [flight] adds to what the flight stores, [infant] puts an infant on the first adult's lap.
     */
    private fun seedBooking(rloc: String, hours: Long, passengers: Int = 2, through: Boolean = false,
                            flight: Map<String, Any?> = emptyMap(), infant: Boolean = false, card: String? = null): StoredBooking {
        // Truncated to whole minutes so that toString prints no seconds and the appended ":00"
        // completes the time: 10:17:42 plus 5 hours gives "…T15:17:00".
        val departure = LocalDateTime.now().plusHours(hours).truncatedTo(ChronoUnit.MINUTES)
        // The entries of flight come last in the sum, so they add keys such as "international" or
        // override the defaults.
        val segment = mapOf(
            "departureTime" to "$departure:00", "arrivalTime" to "${departure.plusMinutes(90)}:00",
            "departureCityCode" to "MOW", "departureCityName" to "Moscow", "departurePortCode" to "VKO", "departurePortName" to "Vnukovo",
            "arrivalCityCode" to "LED", "arrivalCityName" to "St Petersburg", "arrivalPortCode" to "LED", "arrivalPortName" to "Pulkovo",
            "aircompanyCode" to "UT", "flightNumber" to "123", "duration" to 5400, "vehicleName" to "Boeing 737-800") + flight
        // ffCardNumber is set only for ADT1, so card reaches the first passenger alone and every
        // other passenger gets null.
        fun passenger(id: String, first: String, number: String, born: String = "1990-01-01", type: String = "ПС") = mapOf(
            "id" to id, "gender" to "M", "lastName" to "IVANOV", "firstName" to first, "birthday" to "${born}T00:00:00",
            "ffCardNumber" to card.takeIf { id == "ADT1" },
            "document" to mapOf("type" to type, "number" to number, "country" to "RU", "expirationDate" to null))
        // The through leg copies the first leg and replaces its times, cities and number: it
        // leaves 3 hours after the first departure and lands 2 hours later.
        val next = segment + mapOf("departureTime" to "${departure.plusHours(3)}:00", "arrivalTime" to "${departure.plusHours(5)}:00",
            "departureCityCode" to "LED", "departureCityName" to "St Petersburg", "departurePortCode" to "LED", "departurePortName" to "Pulkovo",
            "arrivalCityCode" to "SVX", "arrivalCityName" to "Yekaterinburg", "arrivalPortCode" to "SVX", "arrivalPortName" to "Koltsovo",
            "flightNumber" to "456")
        // take(passengers) keeps the first adults, IVAN alone when the count is 1; the infant,
        // eight months old, is appended after them.
        val booking = StoredBooking(rloc, "ORD-$rloc", if (through) listOf(segment, next) else listOf(segment),
            listOf(passenger("ADT1", "IVAN", "4500123456"), passenger("ADT2", "PETR", "4500654321")).take(passengers) +
                listOfNotNull(passenger("INF1", "OLGA", "IАБ123456", LocalDate.now().minusMonths(8).toString(), "СР").takeIf { infant }),
            10000.0, "RUB", "a@b.c", "+79990000000", null, paid = true)
        backend.bookings.all += booking
        return booking
    }

    private fun settings() = AppHost.application.kodein.instance<AppSettingsStorage>()

    /** The main screen the Check-in tab was opened on, which the check-in flow returns to. */
    private var main: ActivityController<MainActivity>? = null

    private fun openCheckInTab(): MainActivity {
        // commit writes synchronously, so the value is stored before MainActivity is built below.
        PreferenceManager.getDefaultSharedPreferences(AppHost.application).edit().putInt("onboarding_flow_version", 2).commit()
        // The controller is kept in main so that the check-in flow can pause it and tests can
        // later read its pager.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { main = it }.get()
        AppHost.passTime(500)
        // Page 2 is the Check-in tab; the services-failure test expects page 1 for Boarding
        // passes.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        AppHost.passTime(500)
        return activity
    }

    /** The check-in flow of [rloc] as the search form opens it, once its booking view shows. */
    private fun openCheckIn(rloc: String): CheckinFlowActivity {
        // The flight number has no space here, while the tab's form sends "UT 123", as the first
        // test checks.
        val intent = CheckinFlowActivity.createBookingSearchIntent(AppHost.application, BookingSearchParams("UT123", "Ivanov", rloc))
        val activity = Robolectric.buildActivity(CheckinFlowActivity::class.java, intent).setup().get()
        // Any text ends the wait, so this also returns on an error or a not-yet-open notice.
        AppHost.waitFor("the booking search") { AppHost.screenTexts(activity).isNotEmpty() }
        return activity
    }

    /** The check-in flow as the Check-in tab's search opens it for [rloc], once its booking view shows. */
    private fun checkInFromTab(rloc: String): CheckinFlowActivity {
        // The tab's form fills itself from these saved values, as the first test shows, so its
        // search button can be pressed at once.
        settings().saveValue("param_booking_search_last_name", "Ivanov")
        settings().saveValue("param_booking_search_flight_number", "UT 123")
        settings().saveValue("param_booking_search_identifier", rloc)
        val tab = openCheckInTab()
        tab.findViewById<View>(R.id.findSegmentButton).performClick()
        AppHost.waitFor("the check-in flow") { shadowOf(tab).peekNextStartedActivity() != null }
        // Robolectric only records the Intent the tab started, so the flow is built from it here.
        val activity = Robolectric.buildActivity(CheckinFlowActivity::class.java, shadowOf(tab).nextStartedActivity).setup().get()
        // The main screen is paused and stopped as if the flow covered it, but it stays referenced
        // for later checks.
        main!!.pause().stop()
        // Waits for passenger rows and not just the list, so that confirmDocuments can pick rows
        // by index.
        AppHost.waitFor("the booking view") { (shown<ViewGroup>(activity, R.id.passengerList)?.childCount ?: 0) > 0 }
        AppHost.passTime(1_000)
        return activity
    }

    /** Taps the shown view of [id] once the debounce of a button tapped before has passed. */
    private fun tap(activity: android.app.Activity, id: Int) {
        // The wait comes before the click, so two taps in a row are always at least a second
        // apart.
        AppHost.passTime(1_000)
        shown<View>(activity, id)!!.performClick()
    }

    /**
     * Turns waitFor's IllegalStateException into an AssertionError that lists the texts on screen,
     * and allows a longer limit of 30.
     */
    private fun waitText(activity: android.app.Activity, text: String) = try {
        AppHost.waitFor("\"$text\"", 30) { AppHost.screenTexts(activity).any { it.contains(text) } }
    } catch (e: IllegalStateException) {
        throw AssertionError("${e.message} on ${AppHost.screenTexts(activity)}")
    }

    /** Confirms the documents of passenger [index] on the booking view as the booking gives them. */
    private fun confirmDocuments(activity: android.app.Activity, index: Int) {
        // Each unconfirmed passenger shows one "Documents required"; after continue the count must
        // fall, for example from 2 to 1.
        fun required() = AppHost.screenTexts(activity).count { it == "Documents required" }
        val before = required()
        AppHost.passTime(1_000)
        shown<ViewGroup>(activity, R.id.passengerList)!!.getChildAt(index).findViewById<View>(R.id.editView).performClick()
        AppHost.waitFor("the documents") { shown<View>(activity, R.id.continueButton) != null }
        tap(activity, R.id.continueButton)
        // The list's return alone could be the old view, so the count must also have dropped.
        AppHost.waitFor("the booking view without the passenger's need") { shown<View>(activity, R.id.passengerList) != null && required() < before }
    }

    /** Checks the one passenger of [booking] in from the tab, where the services cannot be loaded, and goes on without them. */
    private fun checkInWithoutServices(booking: StoredBooking): CheckinFlowActivity {
        // Meant for bookings seeded with servicesUnavailable: after the documents and the primary
        // button the services fail to load, and the secondary button goes on without them.
        val activity = checkInFromTab(booking.rloc)
        confirmDocuments(activity, 0)
        tap(activity, R.id.primaryButton)
        waitText(activity, "Could not load the services")
        tap(activity, R.id.secondaryButton)
        return activity
    }

    @Test
    fun `the search form opens check-in with the last values it kept`() {
        AppHost.awaitAppInit()
        settings().saveValue("param_booking_search_last_name", "Ivanov")
        settings().saveValue("param_booking_search_flight_number", "UT 123")
        settings().saveValue("param_booking_search_identifier", "SB1234")

        val activity = openCheckInTab()
        activity.findViewById<android.view.View>(R.id.findSegmentButton).performClick()
        AppHost.waitFor("the check-in flow") { shadowOf(activity).peekNextStartedActivity() != null }

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CheckinFlowActivity::class.java.name, started.component!!.className)
        val params = started.getParcelableExtra<BookingSearchParams>("ru.ralvodex.utair.ui.booking_search_params")!!
        // The flight number keeps the space it was saved with, and the whole parcel must match.
        assertEquals(BookingSearchParams("UT 123", "Ivanov", "SB1234"), params)
    }

    @Test
    fun `the search form shows the first fault of its values and opens nothing`() {
        AppHost.awaitAppInit()
        settings().saveValue("param_booking_search_last_name", "Ivanov")
        settings().saveValue("param_booking_search_flight_number", "UT 123")
        // Only the identifier differs from the previous test; with four characters the form shows
        // a dialog instead of opening the flow.
        settings().saveValue("param_booking_search_identifier", "SB12")

        val activity = openCheckInTab()
        activity.findViewById<android.view.View>(R.id.findSegmentButton).performClick()
        AppHost.passTime(500)

        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
    }

    @Test
    fun `check-in finds the booking and shows its passengers`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("CK1234", 5)

        val activity = openCheckIn(booking.rloc)

        val texts = AppHost.screenTexts(activity)
        assertTrue(texts.toString(), texts.any { it.contains("IVAN", ignoreCase = true) })
    }

    @Test
    fun `check-in of a flight not yet open or of an unknown booking shows why`() {
        AppHost.awaitAppInit()
        // Departs 72 hours ahead, so its check-in is not open yet, unlike the 5 hours used by the
        // other tests.
        seedBooking("CK5678", 72)
        val texts = listOf("CK5678", "ZZ9999").map { rloc -> AppHost.screenTexts(openCheckIn(rloc)) }
        assertTrue(texts[1].toString(), texts[1].contains("No booking with these data"))
        // The not-yet-open booking shows some text, but no passenger name.
        assertTrue(texts[0].toString(), texts[0].isNotEmpty() && !texts[0].contains("IVAN"))
    }

    @Test
    fun `a through check-in explains itself until the user switches it off`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("TH1234", 5, through = true)

        val first = openCheckIn(booking.rloc)
        // The switch is turned on before starting, so the second opening goes straight to the
        // passenger list without the start button.
        shown<android.support.v7.widget.SwitchCompat>(first, R.id.throughCheckinDoNotShow)!!.isChecked = true
        shown<View>(first, R.id.startCheckinButton)!!.performClick()
        AppHost.waitFor("the booking view") { shown<View>(first, R.id.passengerList) != null }

        val again = openCheckIn(booking.rloc)
        AppHost.waitFor("the booking view") { shown<View>(again, R.id.passengerList) != null }
        assertNull(shown<View>(again, R.id.startCheckinButton))
        assertTrue(shown<View>(again, R.id.passengerList) != null)
    }

    /** The upgrade offered on the booking view, opened as the app opens it and then paid on its page. */
    private fun openUpgrade(booking: StoredBooking): Pair<UpgradeToBusinessFlowActivity, String> {
        val checkIn = openCheckIn(booking.rloc)
        AppHost.waitFor("the booking view") { (shown<ViewGroup>(checkIn, R.id.passengerList)?.childCount ?: 0) > 0 }
        shown<View>(checkIn, R.id.upgradeToBusinessButton)!!.performClick()
        AppHost.passTime(500)
        return payUpgrade(backend, shadowOf(checkIn).nextStartedActivity)
    }

    @Test
    fun `a paid upgrade shows its result and sends the passenger to check in again`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("UP1357", 5, passengers = 1)
        // The passenger is seeded as checked in at 9C, so an emptied entry afterwards shows that
        // the paid upgrade undid the check-in.
        backend.checkIn.checkin(booking)["UP1357-S1"] = mutableMapOf("UP1357-P1" to "9C")
        // With upgradePaid set, the page's redirect is expected to carry success_close=true; the
        // next test, without the flag, expects fail_close=true.
        booking.extras["upgradePaid"] = true

        val (upgrade, redirect) = openUpgrade(booking)
        assertTrue(redirect, redirect.contains("success_close=true"))
        AppHost.waitFor("the upgrade result") { shown<View>(upgrade, R.id.actionButton) != null }
        assertEquals(emptyMap<String, String>(), backend.checkIn.checkin(booking)["UP1357-S1"])

        shown<View>(upgrade, R.id.actionButton)!!.performClick()
        AppHost.passTime(500)
        assertEquals(MainActivity::class.java.name, shadowOf(upgrade).nextStartedActivity.component!!.className)
        // The saved search identifier becomes the passenger's ticket, so the Check-in tab searches
        // by it next.
        assertEquals(backend.checkIn.ticket(booking, 0), settings().getValue("param_booking_search_identifier"))
    }

    @Test
    fun `an unpaid upgrade page closes the upgrade and changes nothing`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("UP2468", 5, passengers = 1)

        val (upgrade, redirect) = openUpgrade(booking)
        assertTrue(redirect, redirect.contains("fail_close=true"))
        AppHost.passTime(500)
        // The failure link makes the upgrade flow finish itself.
        assertTrue(upgrade.isFinishing)
        assertTrue(backend.checkIn.upgraded(booking).isEmpty())
    }

    @Test
    fun `an infant is checked in on its adult's lap, without a seat`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("IS1234", 5, passengers = 1, infant = true)
        val activity = checkInFromTab(booking.rloc)
        confirmDocuments(activity, 0)
        confirmDocuments(activity, 1)
        tap(activity, R.id.primaryButton)
        waitText(activity, "Choose a seat")
        val seat = tapFreeSeat(activity)
        waitText(activity, "Check in")
        tap(activity, R.id.primaryButton)

        AppHost.waitFor("the services", 30) { backend.callsTo("services/checkin").isNotEmpty() }
        // The adult keeps the tapped seat and the infant's entry is null, since the infant sits on
        // the lap.
        assertEquals(mapOf("IS1234-S1" to mapOf("IS1234-P1" to seat, "IS1234-P2" to null)), backend.checkIn.checkin(booking))
    }

    /** Taps the first free standard seat (of [row], if given, but [except]) on the seat map, scrolling down to it. */
    private fun tapFreeSeat(activity: android.app.Activity, except: String? = null, row: Int? = null): String {
        // Looks for a seat in the rows currently laid out and scrolls 100 px down after each miss:
        // at most 20 rounds, about 2000 px, before giving up.
        val list = shown<RecyclerView>(activity, R.id.recyclerView)!!
        repeat(20) {
            for (i in 0 until list.childCount) {
                // Rows without a click listener, or rows other than the wanted one, are skipped.
                val seats = (list.getChildAt(i) as? SeatRowView)?.takeIf { it.clickListener != null && (row == null || it.row == row) } ?: continue
                val layout = seats.layout!!
                val column = (0 until layout.columnCount).firstOrNull {
                    // A seat qualifies when its type byte is 0, it is free, it is not a comfort
                    // seat and its number differs from except.
                    layout.seatType(seats.row, it) == 0.toByte() && !layout.isOccupied(seats.row, it) && !layout.isComfortSeat(seats.row, it) &&
                        layout.seatNumber(seats.row, it) != except
                } ?: continue
                // Touches the seat's horizontal centre at the row's mid height; DOWN followed by
                // UP makes one tap.
                val x = seats.getStartPositionAtColumn(column) + seats.getSeatWidth() / 2f
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    seats.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, seats.height / 2f, 0))
                }
                AppHost.passTime(500)
                return layout.seatNumber(seats.row, column)
            }
            list.scrollBy(0, 100)
            AppHost.passTime(100)
        }
        error("no free seat")
    }

    @Test
    fun `each passenger's documents are confirmed before the seats`() {
        AppHost.awaitAppInit()
        val activity = checkInFromTab(seedBooking("DC1234", 5).rloc)
        // Counts the seat-map requests so far; this count must not grow while documents are still
        // missing.
        val seatMaps = backend.callsTo("scheme/checkin").size
        assertEquals(2, AppHost.screenTexts(activity).count { it == "Documents required" })

        // Pressing continue while documents are unconfirmed only shows a hint.
        tap(activity, R.id.primaryButton)
        waitText(activity, "Fill in the passenger's documents first.")
        AppHost.passTime(1_000)
        shown<ViewGroup>(activity, R.id.passengerList)!!.getChildAt(0).findViewById<View>(R.id.editView).performClick()
        AppHost.waitFor("the documents") { shown<View>(activity, R.id.continueButton) != null }
        assertTrue(AppHost.screenTexts(activity).containsAll(listOf("IVANOV IVAN", "4500123456", "Russian passport", "Russia")))
        tap(activity, R.id.continueButton)
        AppHost.waitFor("IVAN's documents") { AppHost.screenTexts(activity).count { it == "Documents required" } == 1 }
        // Exactly one "Selected" label shows after IVAN's confirmation.
        assertEquals(listOf("Selected"), AppHost.screenTexts(activity).filter { it == "Selected" })
        assertEquals(seatMaps, backend.callsTo("scheme/checkin").size)

        confirmDocuments(activity, 1)
        tap(activity, R.id.primaryButton)
        waitText(activity, "Choose a seat")
        // Once both passengers are confirmed, the seat map is requested for the booking's first
        // segment.
        assertEquals("DC1234-S1", backend.callsTo("scheme/checkin").last().query["segmentId"])
    }

    @Test
    fun `visa data is checked, and one who needs no visa confirms the warning once`() {
        AppHost.awaitAppInit()
        // An international flight makes the documents form ask for visa data.
        val activity = checkInFromTab(seedBooking("VS1234", 5, passengers = 1, flight = mapOf("international" to true)).rloc)
        AppHost.passTime(1_000)
        shown<ViewGroup>(activity, R.id.passengerList)!!.getChildAt(0).findViewById<View>(R.id.editView).performClick()
        AppHost.waitFor("the documents") { shown<View>(activity, R.id.continueButton) != null }

        tap(activity, R.id.continueButton)
        waitText(activity, "Enter the visa number")
        // The form stays open: the passenger list stays hidden while the visa number is missing.
        assertTrue(shown<View>(activity, R.id.passengerList) == null)

        fun chooseNoVisa() {
            shown<View>(activity, R.id.documentFieldVisaStatus)!!.performClick()
            AppHost.waitFor("the visa choice") { shown<View>(activity, R.id.itemResidentVisaNotRequired) != null }
            shown<View>(activity, R.id.itemResidentVisaNotRequired)!!.performClick()
            AppHost.passTime(1_000)
        }
        chooseNoVisa()
        // The first choice of no visa shows a warning, which is dismissed with the error action
        // before saving.
        assertTrue(AppHost.screenTexts(activity).contains("Check your data"))
        tap(activity, R.id.errorActionButton)
        tap(activity, R.id.buttonSave)
        AppHost.waitFor("the documents") { shown<View>(activity, R.id.continueButton) != null }
        chooseNoVisa()
        // The second time no warning shows, which is the single confirmation the test name refers
        // to.
        assertTrue(shown<View>(activity, R.id.errorActionButton) == null)
        tap(activity, R.id.buttonSave)
        AppHost.waitFor("the documents") { shown<View>(activity, R.id.continueButton) != null }
        assertTrue(AppHost.screenTexts(activity).contains("I am a resident, no visa needed"))

        tap(activity, R.id.continueButton)
        waitText(activity, "Selected")
        assertTrue(shown<View>(activity, R.id.passengerList) != null)
    }

    @Test
    fun `visa places in Cyrillic pass on a flight that does not ask for Latin`() {
        AppHost.awaitAppInit()
        val activity = checkInFromTab(seedBooking("VC1234", 5, passengers = 1, flight = mapOf("international" to true)).rloc)
        AppHost.passTime(1_000)
        shown<ViewGroup>(activity, R.id.passengerList)!!.getChildAt(0).findViewById<View>(R.id.editView).performClick()
        AppHost.waitFor("the documents") { shown<View>(activity, R.id.continueButton) != null }
        val places = listOf(R.id.documentFieldVisaBirthplace, R.id.documentFieldVisaIssuePlace).map { shown<TextInputLayout>(activity, it)!! }
        places.forEach { it.editText!!.setText("Москва") }
        // The form takes typed text after 400 ms by the wall clock.
        Thread.sleep(1_000)
        tap(activity, R.id.continueButton)
        waitText(activity, "Enter the visa number")
        // Both place fields accept the Cyrillic text; only the visa number is reported missing.
        assertEquals(listOf(null, null), places.map { it.error })
    }

    @Test
    fun `each passenger chooses a seat in turn, and a status card's level is checked`() {
        AppHost.awaitAppInit()
        // The account behind the card is at level GOLD, and verification is expected to use the
        // surname from the booking.
        backend.profiles.accounts += Account("1000123456", null, surname = "IVANOV", level = "GOLD")
        val booking = seedBooking("ST1234", 5, card = "1000123456")
        val activity = checkInFromTab(booking.rloc)
        confirmDocuments(activity, 0)
        confirmDocuments(activity, 1)
        tap(activity, R.id.primaryButton)
        waitText(activity, "IVANOV IVAN")
        waitText(activity, "Choose a seat")
        assertEquals("IVANOV", backend.callsTo("account/bonus/verify/1000123456").single().query["lastName"])
        // With the verified card, the adapter is expected to use custom comfort-seat icons.
        assertTrue((shown<RecyclerView>(activity, R.id.recyclerView)!!.adapter as SeatSelectionAdapter).isCustomComfortSeatIconsEnabled)

        // The first passenger gets the first free standard seat, 2A; the second skips 2A and gets
        // 2B.
        assertEquals("2A", tapFreeSeat(activity))
        waitText(activity, "Seat 2A")
        tap(activity, R.id.primaryButton)
        waitText(activity, "IVANOV PETR")
        assertEquals("2B", tapFreeSeat(activity, except = "2A"))
        waitText(activity, "Check in")
        // Choosing seats checks nobody in; that waits for the final button.
        assertTrue(backend.checkIn.checkin(booking).isEmpty())
    }

    @Test
    fun `an adult with an infant cannot take an emergency exit seat`() {
        AppHost.awaitAppInit()
        val activity = checkInFromTab(seedBooking("IN1234", 5, passengers = 1, infant = true).rloc)
        confirmDocuments(activity, 0)
        confirmDocuments(activity, 1)
        tap(activity, R.id.primaryButton)
        waitText(activity, "Choose a seat")

        // Row index 5 is row 6; tapping its seat for an adult with an infant raises the
        // emergency-exit dialog, and the seat is not taken.
        assertEquals("6A", tapFreeSeat(activity, row = 5))
        assertEquals("Emergency exit row", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(
            android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        assertTrue(AppHost.screenTexts(activity).none { it.contains("Seat 6A") })
    }

    /** Enters [email] for the boarding passes on the booking view, as its e-mail field asks for it. */
    private fun enterEmail(activity: android.app.Activity, email: String) {
        shown<View>(activity, R.id.userEmailView)!!.performClick()
        AppHost.waitFor("the e-mail entry") { shown<View>(activity, R.id.inputView) != null }
        val input = shown<ru.ralvodex.utair.ui.views.UTextInputView>(activity, R.id.inputView)!!.inputField
        input.setText(email)
        // The editor's done action submits the address as the keyboard's done key would.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        AppHost.waitFor("the booking view") { shown<View>(activity, R.id.passengerList) != null }
    }

    @Test
    fun `check-in takes the chosen seat, e-mails the pass once and opens the services`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("CI1234", 5, passengers = 1)
        val activity = checkInFromTab(booking.rloc)
        enterEmail(activity, "ivan@example.com")
        confirmDocuments(activity, 0)
        tap(activity, R.id.primaryButton)
        waitText(activity, "Choose a seat")
        tapFreeSeat(activity)
        waitText(activity, "Check in")
        tap(activity, R.id.primaryButton)

        AppHost.waitFor("the services", 30) { backend.callsTo("services/checkin").isNotEmpty() }
        // The first free standard seat on the backend's map is expected to be 2A.
        assertEquals(mapOf("CI1234-S1" to mapOf("CI1234-P1" to "2A")), backend.checkIn.checkin(booking))
        // Exactly one pass is sent, to the entered address, for that segment and passenger.
        assertEquals(listOf(Triple("ivan@example.com", "CI1234-S1", "CI1234-P1")), backend.boardingPasses.passesSent)
    }

    @Test
    fun `when services cannot be loaded check-in finishes without them and the main screen turns to the boarding passes`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("SF1234", 5, passengers = 1, flight = mapOf("servicesUnavailable" to true))
        // Counts the services requests before the flow; the count must be the same at the end, so
        // no services/checkin request is recorded during this flow.
        val services = backend.callsTo("services/checkin").size
        val activity = checkInWithoutServices(booking)
        waitText(activity, "You are checked in")
        // The passenger is checked in even though the services failed to load.
        assertEquals(setOf("SF1234-P1"), backend.checkIn.checkin(booking)["SF1234-S1"]!!.keys)
        AppHost.passTime(1_000)
        AppHost.shownTextViews(activity.window.decorView).first { it.text.toString() == "Boarding passes" }.performClick()
        AppHost.waitFor("the main screen") { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The main screen built by the tab turns its pager to page 1, Boarding passes.
        AppHost.waitFor("the Boarding passes tab") { main!!.get().findViewById<ViewPager>(R.id.viewPager).currentItem == 1 }
        val seat = backend.checkIn.checkin(booking)["SF1234-S1"]!!["SF1234-P1"]
        // The stored boarding pass carries the seat the backend assigned.
        assertEquals(seat, AppHost.application.kodein.instance<BoardingPassRepository>().getFirstWithSegmentId("SF1234-S1")!!.seatNumber)
        assertEquals(services, backend.callsTo("services/checkin").size)
    }

    @Test
    fun `a check-in that checks nobody in shows the error`() {
        AppHost.awaitAppInit()
        // servicesUnavailable lets checkInWithoutServices reach the end, and checksNobodyIn is the
        // case in which the error is expected.
        val booking = seedBooking("NC1234", 5, passengers = 1, flight = mapOf("servicesUnavailable" to true, "checksNobodyIn" to true))
        val activity = checkInWithoutServices(booking)
        waitText(activity, "Something went wrong")
    }
}

/** The upgrade screen that [started] opens, with its page paid as the page's pay button pays it; the page's close link. */
internal fun payUpgrade(backend: StandInBackend, started: Intent): Pair<UpgradeToBusinessFlowActivity, String> {
    val upgrade = Robolectric.buildActivity(UpgradeToBusinessFlowActivity::class.java, started).setup().get()
    AppHost.passTime(500)
    val webView = shown<WebView>(upgrade, R.id.webView)!!
    val page = shadowOf(webView).lastLoadedUrl
    // The pay and redirect paths are joined to the base URL with its "/api" suffix removed.
    val root = backend.baseUrl.removeSuffix("/api")
    // Fetches the loaded page over HTTP from the test itself and takes its "pay" value; the !!
    // fails if that value is absent.
    val pay = Regex("\"pay\":\"([^\"]+)\"").find(URL(page).readText())!!.groupValues[1]
    // Loading the pay path returns the redirect to follow.
    val redirect = Regex("\"redirect\":\"([^\"]+)\"").find(URL("$root/$pay").readText())!!.groupValues[1]
    // Handing the redirect to the screen's WebViewClient acts as if the page had navigated there,
    // and the upgrade flow reacts to that.
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "$root/$redirect")
    return upgrade to redirect
}
