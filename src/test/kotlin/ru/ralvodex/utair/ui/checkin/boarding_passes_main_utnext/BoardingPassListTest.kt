package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import android.support.v4.view.ViewPager
import android.view.View
import com.github.salomonbrys.kodein.instance
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassListGetParams
import ru.ralvodex.utair.domain.repositories.boardingpasses.BoardingPassRepository
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.standin.StoredBooking
import ru.ralvodex.utair.ui.booking.orders.OrderListTest
import ru.ralvodex.utair.ui.main.MainActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BoardingPassListTest {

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
    fun tearDown() = AppHost.resetProcess()

    /**
     * IVANOV checked in on a flight [hours] from now, his order and pass stored by the app as a
     * check-in stores them; the main screen on the Boarding passes tab.
     */
    private fun openPasses(hours: Long): Pair<StoredBooking, MainActivity> {
        val booking = OrderListTest.seedBooking(backend, hours)
        backend.boardingPasses.checkInPassenger(booking, 0, 0, "12A")
        val orders = OrderListTest.openOrders(backend, booking)
        orders.finish()
        AppHost.application.kodein.instance<BoardingPassRepository>().fetchPasses(null, BoardingPassListGetParams(listOf(
            BoardingPassListGetParams.Segment("S1", listOf("P1"), "123", "IVANOV", booking.rloc)))).blockingGet()
        val activity = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        AppHost.waitFor("the pass") { AppHost.screenTexts(activity).any { it.contains("12A") } }
        return booking to activity
    }

    private fun texts(activity: MainActivity) = AppHost.screenTexts(activity)

    @Test
    fun `the boarding passes tab shows the pass of a checked-in passenger`() {
        AppHost.awaitAppInit()
        val (_, activity) = openPasses(hours = 6)

        println(texts(activity))
        assertTrue(texts(activity).toString(), texts(activity).any { it.contains("IVANOV") })

        // The baggage rules open in the web view.
        viewWithText(activity.window.decorView, "Baggage rules")!!.performClick()
        AppHost.passTime(500)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals("ru.ralvodex.utair.ui.web_view.WebViewActivity", web.component!!.className)
        assertTrue(web.getStringExtra("ru.ralvodex.utair.ui.link")!!.contains("transport-regulations"))
    }

    private fun viewWithText(view: View, text: String): View? = when {
        view is android.widget.TextView && view.text.toString() == text -> view
        view is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { viewWithText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
