package ru.ralvodex.utair.ui.checkin

import android.content.DialogInterface
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import java.net.URL
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import com.github.salomonbrys.kodein.instance
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.R
import ru.ralvodex.utair.core.util.settings.AppSettingsStorage
import ru.ralvodex.utair.network.models.BookingSearchParams
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.standin.StoredBooking
import ru.ralvodex.utair.ui.booking_v2.upgrade.UpgradeToBusinessFlowActivity
import ru.ralvodex.utair.ui.main.MainActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class CheckInTest {

    companion object {
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = AppHost.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = AppHost.stopBackend(backend)
    }

    @After
    fun tearDown() {
        backend.bookings.all.clear()
        AppHost.resetProcess()
    }

    /** A booking of two passengers on flight 123 from Moscow to St Petersburg, leaving in [hours]. */
    private fun seedBooking(rloc: String, hours: Long, passengers: Int = 2, through: Boolean = false): StoredBooking {
        val departure = LocalDateTime.now().plusHours(hours).truncatedTo(ChronoUnit.MINUTES)
        val segment = mapOf(
            "departureTime" to "$departure:00", "arrivalTime" to "${departure.plusMinutes(90)}:00",
            "departureCityCode" to "MOW", "departureCityName" to "Moscow", "departurePortCode" to "VKO", "departurePortName" to "Vnukovo",
            "arrivalCityCode" to "LED", "arrivalCityName" to "St Petersburg", "arrivalPortCode" to "LED", "arrivalPortName" to "Pulkovo",
            "aircompanyCode" to "UT", "flightNumber" to "123", "duration" to 5400, "vehicleName" to "Boeing 737-800")
        fun passenger(id: String, first: String, number: String) = mapOf("id" to id, "gender" to "M", "lastName" to "IVANOV",
            "firstName" to first, "birthday" to "1990-01-01T00:00:00",
            "document" to mapOf("type" to "ПС", "number" to number, "country" to "RU", "expirationDate" to null))
        val next = segment + mapOf("departureTime" to "${departure.plusHours(3)}:00", "arrivalTime" to "${departure.plusHours(5)}:00",
            "departureCityCode" to "LED", "departureCityName" to "St Petersburg", "departurePortCode" to "LED", "departurePortName" to "Pulkovo",
            "arrivalCityCode" to "SVX", "arrivalCityName" to "Yekaterinburg", "arrivalPortCode" to "SVX", "arrivalPortName" to "Koltsovo",
            "flightNumber" to "456")
        val booking = StoredBooking(rloc, "ORD-$rloc", if (through) listOf(segment, next) else listOf(segment),
            listOf(passenger("ADT1", "IVAN", "4500123456"), passenger("ADT2", "PETR", "4500654321")).take(passengers),
            10000.0, "RUB", "a@b.c", "+79990000000", null, paid = true)
        backend.bookings.all += booking
        return booking
    }

    private fun settings() = AppHost.application.kodein.instance<AppSettingsStorage>()

    private fun openCheckInTab(): MainActivity {
        PreferenceManager.getDefaultSharedPreferences(AppHost.application).edit().putInt("onboarding_flow_version", 2).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.passTime(500)
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        AppHost.passTime(500)
        return activity
    }

    /** The check-in flow of [rloc] as the search form opens it, once its booking view shows. */
    private fun openCheckIn(rloc: String): CheckinFlowActivity {
        val intent = CheckinFlowActivity.createBookingSearchIntent(AppHost.application, BookingSearchParams("UT123", "Ivanov", rloc))
        val activity = Robolectric.buildActivity(CheckinFlowActivity::class.java, intent).setup().get()
        AppHost.waitFor("the booking search") { AppHost.screenTexts(activity).isNotEmpty() }
        return activity
    }

    /** The shown view of [id] on the top screen (a screen below may keep one of the same id). */
    private fun <T : View> shown(activity: android.app.Activity, id: Int): T? {
        var found: View? = null
        fun walk(view: View) {
            if (!view.isShown) return
            if (view.id == id) found = view
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        walk(activity.window.decorView)
        @Suppress("UNCHECKED_CAST")
        return found as T?
    }

    @Test
    fun `the search form opens check-in with the last values it kept`() {
        AppHost.awaitAppInit()
        settings().saveValue("param_booking_search_last_name", "Ivanov")
        settings().saveValue("param_booking_search_flight_number", "UT 123")
        settings().saveValue("param_booking_search_identifier", "SB1234")

        val activity = openCheckInTab()
        println(AppHost.screenTexts(activity))
        activity.findViewById<android.view.View>(R.id.findSegmentButton).performClick()
        AppHost.waitFor("the check-in flow") { shadowOf(activity).peekNextStartedActivity() != null }

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CheckinFlowActivity::class.java.name, started.component!!.className)
        val params = started.getParcelableExtra<BookingSearchParams>("ru.ralvodex.utair.ui.booking_search_params")!!
        assertEquals(BookingSearchParams("UT 123", "Ivanov", "SB1234"), params)
    }

    @Test
    fun `the search form shows the first fault of its values and opens nothing`() {
        AppHost.awaitAppInit()
        settings().saveValue("param_booking_search_last_name", "Ivanov")
        settings().saveValue("param_booking_search_flight_number", "UT 123")
        settings().saveValue("param_booking_search_identifier", "SB12")

        val activity = openCheckInTab()
        activity.findViewById<android.view.View>(R.id.findSegmentButton).performClick()
        AppHost.passTime(500)

        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        println(AppHost.screenTexts(dialog.ownerActivity ?: activity))
        assertTrue(dialog.isShowing)
    }

    @Test
    fun `check-in finds the booking and shows its passengers`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("CK1234", 5)

        val activity = openCheckIn(booking.rloc)

        val texts = AppHost.screenTexts(activity)
        println(texts)
        assertTrue(texts.toString(), texts.any { it.contains("IVAN", ignoreCase = true) })
    }

    @Test
    fun `check-in of a flight not yet open or of an unknown booking shows why`() {
        AppHost.awaitAppInit()
        seedBooking("CK5678", 72)
        val texts = listOf("CK5678", "ZZ9999").map { rloc -> AppHost.screenTexts(openCheckIn(rloc)) }
        println(texts)
        assertTrue(texts[1].toString(), texts[1].contains("No booking with these data"))
        assertTrue(texts[0].toString(), texts[0].isNotEmpty() && !texts[0].contains("IVAN"))
    }

    @Test
    fun `a through check-in explains itself until the user switches it off`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("TH1234", 5, through = true)

        val first = openCheckIn(booking.rloc)
        println(AppHost.screenTexts(first))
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
        shown<View>(checkIn, R.id.upgradeToBusinessButton)!!.performClick()
        AppHost.passTime(500)
        val upgrade = Robolectric.buildActivity(UpgradeToBusinessFlowActivity::class.java, shadowOf(checkIn).nextStartedActivity).setup().get()
        AppHost.passTime(500)
        val webView = shown<WebView>(upgrade, R.id.webView)!!
        val page = shadowOf(webView).lastLoadedUrl
        val root = backend.baseUrl.removeSuffix("/api")
        val pay = Regex("\"pay\":\"([^\"]+)\"").find(URL(page).readText())!!.groupValues[1]
        val redirect = Regex("\"redirect\":\"([^\"]+)\"").find(URL("$root/$pay").readText())!!.groupValues[1]
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "$root/$redirect")
        return upgrade to redirect
    }

    @Test
    fun `a paid upgrade shows its result and sends the passenger to check in again`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("UP1357", 5, passengers = 1)
        backend.checkIn.checkin(booking)["UP1357-S1"] = mutableMapOf("UP1357-P1" to "9C")
        booking.extras["upgradePaid"] = true

        val (upgrade, redirect) = openUpgrade(booking)
        assertTrue(redirect, redirect.contains("success_close=true"))
        AppHost.waitFor("the upgrade result") { shown<View>(upgrade, R.id.actionButton) != null }
        println(AppHost.screenTexts(upgrade))
        assertEquals(emptyMap<String, String>(), backend.checkIn.checkin(booking)["UP1357-S1"])

        shown<View>(upgrade, R.id.actionButton)!!.performClick()
        AppHost.passTime(500)
        assertEquals(MainActivity::class.java.name, shadowOf(upgrade).nextStartedActivity.component!!.className)
        assertEquals(backend.checkIn.ticket(booking, 0), settings().getValue("param_booking_search_identifier"))
    }

    @Test
    fun `an unpaid upgrade page closes the upgrade and changes nothing`() {
        AppHost.awaitAppInit()
        val booking = seedBooking("UP2468", 5, passengers = 1)

        val (upgrade, redirect) = openUpgrade(booking)
        assertTrue(redirect, redirect.contains("fail_close=true"))
        AppHost.passTime(500)
        assertTrue(upgrade.isFinishing)
        assertTrue(backend.checkIn.upgraded(booking).isEmpty())
    }
}
