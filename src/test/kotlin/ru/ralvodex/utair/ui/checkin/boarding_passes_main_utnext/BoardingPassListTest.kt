/*
 * Robolectric tests of the Boarding passes tab on the main screen. Every test calls
 * AppHost.awaitAppInit first and then openPasses, which seeds the backend with a checked-in
 * booking and returns it with a MainActivity already showing the pass. The tests press the tab's
 * buttons and check one of three results: the intent the activity started, the latest AlertDialog,
 * or the state the backend recorded, such as sent passes, check-in seats and API calls. Because
 * the screen updates asynchronously, the tests wait on AppHost.waitFor with a condition, or wait a
 * fixed AppHost.passTime, before asserting.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.github.salomonbrys.kodein.instance
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.support.v7.app.AlertDialog
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassListGetParams
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.standin.StoredBooking
import ru.ralvodex.utair.ui.booking.orders.OrderListTest
import ru.ralvodex.utair.ui.checkin.payUpgrade
import ru.ralvodex.utair.ui.main.MainActivity
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.profile.signIn

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BoardingPassListTest : AppTest() {

    /**
     * Returns whatever AppHost.screenTexts gives for the activity. Tests search it with any,
     * contains and none, and pass its toString as the failure message, so a failed assertion shows
     * what was on screen.
     */
    private fun texts(activity: MainActivity) = AppHost.screenTexts(activity)

    @Test
    fun `the boarding passes tab shows the pass of a checked-in passenger`() {
        AppHost.awaitAppInit()
        // The flight is six hours ahead. The booking is discarded because this test only inspects
        // the screen and the started intent.
        val (_, activity) = openPasses(backend, hours = 6)

        assertTrue(texts(activity).toString(), texts(activity).any { it.contains("IVANOV") })

        // The baggage rules open in the web view.
        AppHost.shownTextViews(activity.window.decorView).first { it.text.toString() == "Baggage rules" }.performClick()
        AppHost.passTime(500)
        // nextStartedActivity removes the intent from the shadow's queue, so each started activity
        // can be taken only once.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals("ru.ralvodex.utair.ui.web_view.WebViewActivity", web.component!!.className)
        // The link extra is checked by substring only, so any URL containing that path passes.
        assertTrue(web.getStringExtra("ru.ralvodex.utair.ui.link")!!.contains("transport-regulations"))
    }

    /**
     * Returns null while no dialog has been shown, so the waits below can call it repeatedly. A
     * latest dialog of another class would throw a ClassCastException here.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun `a pass's QR code is shared as a PNG through the file provider`() {
        AppHost.awaitAppInit()
        val (_, activity) = openPasses(backend, hours = 6)
        // A mail app on the device takes shared images.
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("image/jpeg"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.mail"; name = "Share" } })

        activity.findViewById<View>(R.id.shareQrCodeButton).performClick()
        // peek leaves the intent in the queue, so the nextStartedActivity call below can still
        // take it.
        AppHost.waitFor("the share") { shadowOf(activity).peekNextStartedActivity() != null }

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT, and the image URI
        // travels in that inner intent.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("ru.utair.android.fileprovider", uri.authority)
        // The file is looked up in the cache's images folder under the URI's last path segment.
        // This relies on the file provider naming the file that way, and the assertion requires a
        // non-empty .png.
        val file = java.io.File(java.io.File(activity.cacheDir, "images"), uri.lastPathSegment!!)
        assertTrue(uri.toString(), file.name.endsWith(".png") && file.length() > 0)
    }

    @Test
    fun `a pass is e-mailed to the address given`() {
        AppHost.awaitAppInit()
        val (booking, activity) = openPasses(backend, hours = 6)

        activity.findViewById<View>(R.id.sendToEmailButton).performClick()
        // Before any dialog exists, the safe call yields null, which is not equal to true, so the
        // wait keeps polling.
        AppHost.waitFor("the e-mail dialog") { latestDialog()?.isShowing == true }
        val dialog = latestDialog()!!
        dialog.findViewById<EditText>(R.id.inputView)!!.setText("ivan@example.com")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        AppHost.waitFor("the message") { texts(activity).contains("The boarding pass was sent to your email.") }
        // The backend records each send as a triple of address, segment id and passenger sid.
        // Comparing whole lists means exactly one send, for the first passenger on the first
        // segment.
        assertEquals(listOf(Triple("ivan@example.com", backend.boardingPasses.segmentIds(booking)[0], backend.boardingPasses.passengerSid(booking, 0))),
            backend.boardingPasses.passesSent)
    }

    @Test
    fun `check-in is cancelled once confirmed, and says so`() {
        AppHost.awaitAppInit()
        val (booking, activity) = openPasses(backend, hours = 6)

        activity.findViewById<View>(R.id.cancelCheckInButton).performClick()
        AppHost.waitFor("the confirmation") { latestDialog()?.isShowing == true }
        // The positive button leaves check-in in place: a second later the backend still holds
        // seat 12A.
        latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.passTime(1_000)
        // checkin(booking) maps each segment to its passengers' seats. Flattening the inner values
        // gives the set of all seats held.
        assertEquals(setOf("12A"), backend.checkIn.checkin(booking).values.flatMap { it.values }.toSet())

        activity.findViewById<View>(R.id.cancelCheckInButton).performClick()
        AppHost.waitFor("the confirmation") { latestDialog()?.isShowing == true }
        // On the second prompt, the negative button is the one that cancels check-in.
        latestDialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        AppHost.waitFor("the message") { texts(activity).contains("Check-in cancelled.") }
        assertTrue(backend.checkIn.checkin(booking).values.all { it.isEmpty() })
        assertTrue(texts(activity).none { it.contains("12A") })
    }

    @Test
    fun `each pass of a flight opens the flight's one upgrade, which moves all its passengers`() {
        AppHost.awaitAppInit()
        // With two passengers, openPasses seats them in 12A and 12B on the same flight.
        val (booking, activity) = openPasses(backend, hours = 6, passengers = 2)
        val passes = activity.findViewById<RecyclerView>(R.id.passList)
        // For each list position, the list scrolls and time passes so that the view holder is laid
        // out before its upgrade button is clicked. Each click's started intent is collected in
        // order.
        val started = (0..1).map { i ->
            passes.scrollToPosition(i)
            AppHost.passTime(1_000)
            passes.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.upgradeToBusinessButton).performClick()
            AppHost.waitFor("the upgrade") { shadowOf(activity).peekNextStartedActivity() != null }
            shadowOf(activity).nextStartedActivity
        }
        // Both passes must carry the same upgrade URL, which shows that both open the same
        // flight-level offer.
        val offers = started.map { it.getParcelableExtra<UpgradeToBusinessParamsUM>("ru.ralvodex.utair.ui.upgrade_to_business_params")!!.url }
        assertEquals(offers[0], offers[1])

        // The flag is set on the booking before payUpgrade is called with the first pass's intent.
        booking.extras["upgradePaid"] = true
        payUpgrade(backend, started[0])
        // After payment, the first segment's seat map is empty for both passengers, not just the
        // one whose pass was used.
        assertEquals(emptyMap<String, String>(), backend.checkIn.checkin(booking)[backend.boardingPasses.segmentIds(booking)[0]])
    }

    @Test
    fun `a sign-in as another user while the tab is open shows that user's passes, not the last user's`() {
        AppHost.awaitAppInit()
        // A first user is signed in before the tab opens, so the next sign-in below switches users
        // while the list is on screen.
        signIn(backend, backend.profiles.add(Account(backend.profiles.nextCardNo(), "+79997770011")))
        val (_, activity) = openPasses(backend, hours = 6)

        // The next user has no passes: the first user's pass leaves the list.
        signIn(backend, backend.profiles.add(Account(backend.profiles.nextCardNo(), "+79997770012")))
        AppHost.waitFor("the next user's list") { texts(activity).none { it.contains("12A") } }
    }

    @Test
    fun `a changed gate is reported once`() {
        AppHost.awaitAppInit()
        val (booking, activity) = openPasses(backend, hours = 6)
        val message = "Flight UT123 now boards at gate 27."

        // The gate changes only in the backend. The screen learns of it through the refresh below.
        backend.boardingPasses.setGate(booking, 0, "27")
        activity.findViewById<View>(R.id.refreshButton).performClick()
        AppHost.waitFor("the new gate") { texts(activity).contains(message) }
        assertTrue(texts(activity).toString(), texts(activity).any { it.contains("27") })

        // The second refresh must return the same gate. The call count is taken first, so the wait
        // below ends only once a new boarding-pass fetch has actually happened.
        AppHost.passTime(10_000)
        val fetched = backend.callsTo("checkin/boarding-pass-all").size
        activity.findViewById<View>(R.id.refreshButton).performClick()
        AppHost.waitFor("the second refresh") { backend.callsTo("checkin/boarding-pass-all").size > fetched }
        AppHost.passTime(2_000)
        // The gate did not change again, so the message from the first report must not show a
        // second time.
        assertFalse(texts(activity).toString(), texts(activity).contains(message))
    }
}

/**
 * IVANOV (and with [passengers] 2 PETR IVANOV) checked in on a flight [hours] from now, the order
 * and passes stored by the app as a check-in stores them; the main screen on the Boarding passes tab.
 */
internal fun openPasses(backend: StandInBackend, hours: Long, passengers: Int = 1): Pair<StoredBooking, MainActivity> {
    // Creates the booking in the backend with the requested number of passengers on a flight the
    // given hours ahead.
    val booking = OrderListTest.seedBooking(backend, hours, passengers = passengers)
    // Passenger 0 gets 12A and passenger 1 gets 12B. A count above 2 would index past the end of
    // "AB" and throw.
    repeat(passengers) { backend.boardingPasses.checkInPassenger(booking, 0, it, "12${"AB"[it]}") }
    // The orders screen is closed for good, as a device destroys a finished activity: its
    // screens would otherwise still take the pass list's states and show their snackbars on
    // a window no one sees, ahead of this one's.
    val orders = OrderListTest.openOrders(backend, booking)
    orders.finish()
    // finish() alone only marks the activity as finishing under Robolectric. These calls drive it
    // through pause, stop and destroy, in that order.
    InstrumentationRegistry.getInstrumentation().run {
        callActivityOnPause(orders)
        callActivityOnStop(orders)
        callActivityOnDestroy(orders)
    }
    // Fetches the passes for the first segment and all seeded passengers. blockingGet waits for
    // the fetch to complete before MainActivity is built.
    AppHost.application.kodein.instance<BoardingPassRepository>().fetchPasses(null, BoardingPassListGetParams(listOf(
        BoardingPassListGetParams.Segment(backend.boardingPasses.segmentIds(booking)[0], List(passengers) { backend.boardingPasses.passengerSid(booking, it) },
            "123", "IVANOV", booking.rloc)))).blockingGet()
    // setup() takes the activity through create, start and resume.
    val activity = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Page 1 is Boarding passes in the tab order that MainActivityTest asserts.
    activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
    // Every call seats passenger 0 in 12A, so this text marks the pass as shown.
    AppHost.waitFor("the pass") { AppHost.screenTexts(activity).any { it.contains("12A") } }
    return booking to activity
}
