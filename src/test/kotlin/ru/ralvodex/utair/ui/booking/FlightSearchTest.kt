/*
 * Drives the booking flow activity through deep-link intents under Robolectric and checks the
 * flight searches it sends to the backend. Each test builds the intent from a seven-item list:
 * origin, destination, outbound date, the string "null" and three passenger counts. It then reads
 * the backend's recorded availability calls to see what was searched. Every test awaits the app
 * first, since the intent factory takes the application.
 */
package ru.ralvodex.utair.ui.booking

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class FlightSearchTest : AppTest() {

    @Test
    fun `a search shows the flights that the stand-in found`() {
        AppHost.awaitAppInit()
        // Ten days ahead keeps the date in the future whenever the test runs, and
        // LocalDate.toString gives the ISO form that the query must carry unchanged.
        val date = LocalDate.now().plusDays(10).toString()
        val intent = BookingFlowActivity.createDeepLinkOpenIntent(AppHost.application,
                listOf("MOW", "LED", date, "null", "1", "0", "0"))

        val activity = Robolectric.buildActivity(BookingFlowActivity::class.java, intent).setup().get()
        // The list counts as shown once any screen text contains 07:05; only then is the recorded
        // call read.
        AppHost.waitFor("the flight list") { AppHost.screenTexts(activity).any { it.contains("07:05") } }

        val call = backend.callsTo("booking/availability").last()
        // The whole query map is compared, so the "null" item must add no key and the three counts
        // must arrive as strings.
        assertEquals(mapOf("departurePortCode" to "MOW", "arrivalPortCode" to "LED", "outboundDate" to date,
                "adults" to "1", "childs" to "0", "infants" to "0"), call.query)
    }

    @Test
    fun `a booking link with a malformed date goes to the main screen, and a second link searches its own date`() {
        AppHost.awaitAppInit()
        fun link(date: String) = BookingFlowActivity.createDeepLinkOpenIntent(AppHost.application, listOf("MOW", "LED", date, "null", "1", "0", "0"))
        // A date with month 13 and day 45 cannot be parsed, so the activity must finish at once
        // and start the main screen instead of searching.
        val broken = Robolectric.buildActivity(BookingFlowActivity::class.java, link("2026-13-45")).setup().get()
        assertTrue(broken.isFinishing)
        assertEquals("ru.ralvodex.utair.ui.main.MainActivity", shadowOf(broken).nextStartedActivity.component!!.className)

        // Only the newest availability call is read, so after newIntent this passes only once a
        // later call carries the second date.
        fun searched(date: String) = backend.callsTo("booking/availability").lastOrNull()?.query?.get("outboundDate") == date
        val first = LocalDate.now().plusDays(10).toString()
        val second = LocalDate.now().plusDays(11).toString()
        val activity = Robolectric.buildActivity(BookingFlowActivity::class.java, link(first)).setup()
        AppHost.waitFor("the first search") { searched(first) }
        // newIntent hands the link to the activity that is already running; the wait below fails
        // if that activity keeps the first date.
        activity.newIntent(link(second))
        AppHost.waitFor("the second search") { searched(second) }
    }

    @Test
    fun `a search fails as flights not found only when it has neither flights nor lowest prices`() {
        AppHost.awaitAppInit()
        fun search(to: String, date: LocalDate) = Robolectric.buildActivity(BookingFlowActivity::class.java,
                BookingFlowActivity.createDeepLinkOpenIntent(AppHost.application, listOf("MOW", to, date.toString(), "null", "1", "0", "0"))).setup().get()
        val notFound = AppHost.application.getString(ru.ralvodex.utair.ui.R.string.error_flights_not_found_title)

        // A route from a point to itself has no flights on any day.
        val searches = backend.callsTo("booking/availability").size
        val same = search("MOW", LocalDate.now().plusDays(5))
        AppHost.waitFor("the not-found error") { AppHost.screenTexts(same).contains(notFound) }
        // The error must appear after exactly one more availability call.
        assertEquals(searches + 1, backend.callsTo("booking/availability").size)

        // Yesterday has no flights, but the days after it have lowest prices: the list opens.
        val yesterday = search("LED", LocalDate.now().minusDays(1))
        AppHost.waitFor("the second search") { backend.callsTo("booking/availability").size == searches + 2 }
        // Two seconds pass after the second call, so an error would have had time to appear before
        // the check below.
        AppHost.passTime(2_000)
        assertFalse(AppHost.screenTexts(yesterday).contains(notFound))
    }
}
