/*
 * Drives the booking flow's flight list and checks its sorting, the adjacent-date offer on a day
 * without flights, and the stand-by terms shown before fares, both outbound and on return. Each
 * test waits for app start, opens BookingFlowActivity from a deep-link intent, then polls the
 * screen with AppHost.waitFor before every step, because the list loads in the background. times
 * reduces the screen's texts to the three known departure times in screen order, so comparing
 * lists checks the sort. clickFlight finds the list row holding a text by walking each TextView's
 * parents with isInside. The backend's recorded booking/availability calls show how many searches
 * the screen made.
 */
package ru.ralvodex.utair.ui.booking.flight_list

import android.support.v7.widget.RecyclerView
import android.view.View
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.BookingFlowActivity
import ru.ralvodex.utair.ui.booking.services.BookingSteps
import ru.ralvodex.utair.ui.booking.tariff.TariffSelectController

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h1600dp")
class FlightListTest : AppTest() {

    /**
     * The fourth deep-link entry is the return date; the return-flight test puts a date there, so
     * the literal "null" gives a one-way search. setup() takes the activity through create, start
     * and resume.
     */
    private fun search(date: LocalDate): BookingFlowActivity = Robolectric.buildActivity(BookingFlowActivity::class.java,
            BookingFlowActivity.createDeepLinkOpenIntent(AppHost.application, listOf("MOW", "LED", date.toString(), "null", "1", "0", "0"))).setup().get()

    /** The line that marks the stand-in's 23:10 stand-by flight, outbound and return alike. */
    private val possible = "Possible departure: 23:10, 23:50"

    /** The departure times of the flights on the screen, top to bottom. */
    private fun times(activity: BookingFlowActivity) = AppHost.screenTexts(activity).map { it.substringBefore(" – ") }.filter { it in setOf("07:05", "12:40", "19:15") }

    /**
     * Only a shown view with the id is clicked, so a view with the same id that is not on screen
     * is skipped; the passed time lets the click's posted work run.
     */
    private fun click(activity: BookingFlowActivity, id: Int) {
        BookingSteps.views(activity, View::class.java).first { it.id == id && it.isShown }.performClick()
        AppHost.passTime(500)
    }

    @Test
    fun `the list sorts its flights by price and by time`() {
        AppHost.awaitAppInit()
        val activity = search(LocalDate.now().plusDays(14))
        // Three times on screen means the whole list has loaded, and the extra second lets pending
        // UI work settle before the order is read.
        AppHost.waitFor("the flight list") { times(activity).size == 3 }
        AppHost.passTime(1_000)
        assertEquals(listOf("07:05", "12:40", "19:15"), times(activity))

        // Later flights are cheaper.
        click(activity, R.id.sortByPriceButton)
        // The re-sort is polled for, not read at once, because the list may update after the click
        // returns.
        AppHost.waitFor("the list by price") { times(activity) == listOf("19:15", "12:40", "07:05") }
        click(activity, R.id.sortByTimeButton)
        AppHost.waitFor("the list by time") { times(activity) == listOf("07:05", "12:40", "19:15") }
    }

    @Test
    fun `a day without flights offers the next day with flights, which searches again`() {
        AppHost.awaitAppInit()
        // A past date has no flights, so the screen offers a neighbouring date instead of a list.
        val yesterday = LocalDate.now().minusDays(1)
        val activity = search(yesterday)
        AppHost.waitFor("the adjacent date") { BookingSteps.views(activity, View::class.java).any { it.id == R.id.adjacentFlightDateLeftWrapper && it.isShown } }
        AppHost.passTime(1_000)
        // The count is taken before the click, so the check that follows demands exactly one new
        // search.
        val searches = backend.callsTo("booking/availability").size

        click(activity, R.id.adjacentFlightDateLeftWrapper)
        AppHost.waitFor("the next day's flights") { times(activity).isNotEmpty() }
        assertEquals(searches + 1, backend.callsTo("booking/availability").size)
        // The new search's outbound date is today, the day after the one searched first.
        assertEquals(LocalDate.now().toString(), backend.callsTo("booking/availability").last().query["outboundDate"])
    }

    @Test
    fun `a stand-by flight tells its terms before its fares`() {
        AppHost.awaitAppInit()
        val activity = search(LocalDate.now().plusDays(2))
        AppHost.waitFor("the stand-by flight") { AppHost.screenTexts(activity).contains(possible) }
        AppHost.passTime(1_000)
        // The stand-by flight is picked by its possible-departure line, not by a time, since times
        // leaves that line out.
        clickFlight(activity, possible)

        AppHost.waitFor("the stand-by terms") { BookingSteps.top(activity) is TariffStandByInfoController &&
                AppHost.screenTexts(activity).containsAll(listOf("Stand-by fare", "Come to the gate before boarding")) }
        // confirmButton comes from the app's R, not the ui module's R imported at the top.
        click(activity, ru.ralvodex.utair.R.id.confirmButton)
        AppHost.waitFor("the stand-by fare") { BookingSteps.top(activity) is TariffSelectController && AppHost.screenTexts(activity).any { it.contains("Stand-by") } }
    }

    @Test
    fun `a stand-by return flight tells its own terms`() {
        AppHost.awaitAppInit()
        // A round trip: the return date sits one day after the outbound one, where the one-way
        // search puts "null".
        val activity = Robolectric.buildActivity(BookingFlowActivity::class.java, BookingFlowActivity.createDeepLinkOpenIntent(AppHost.application,
                listOf("MOW", "LED", LocalDate.now().plusDays(2).toString(), LocalDate.now().plusDays(3).toString(), "1", "0", "0"))).setup().get()
        AppHost.waitFor("the forward list") { times(activity).size == 3 }
        AppHost.passTime(1_000)
        // A regular flight is taken outbound, so the stand-by terms seen later can only come from
        // the return leg.
        clickFlight(activity, "07:05")
        AppHost.waitFor("the fares") { BookingSteps.top(activity) is TariffSelectController && AppHost.screenTexts(activity).any { it.contains("Standard") } }
        click(activity, R.id.primaryButton)

        // The return list is another FlightListController whose args flag is false; the default
        // true makes a missing flag count as the outbound list.
        AppHost.waitFor("the return list") { (BookingSteps.top(activity) as? FlightListController)?.args?.getBoolean("ru.ralvodex.utair.ui.is_forward_dir", true) == false &&
                AppHost.screenTexts(activity).contains(possible) }
        AppHost.passTime(1_000)
        // The list takes one click a second, by the wall clock.
        Thread.sleep(1_100)
        clickFlight(activity, possible)
        AppHost.waitFor("the return's stand-by terms") { BookingSteps.top(activity) is TariffStandByInfoController &&
                AppHost.screenTexts(activity).containsAll(listOf("Stand-by fare", "Come to the gate before boarding")) }
    }

    /** Clicks the row of the shown flight list that holds [text]. */
    private fun clickFlight(activity: BookingFlowActivity, text: String) {
        // Only the shown list is searched; rows are the RecyclerView's laid-out children, and a
        // row matches when a TextView starting with the text lies inside it, so "07:05" matches a
        // row reading "07:05 – …".
        val list = BookingSteps.views(activity, RecyclerView::class.java).first { it.id == R.id.recyclerView && it.isShown }
        (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            BookingSteps.views(activity, android.widget.TextView::class.java).any { it.text.startsWith(text) && isInside(it, row) } }.performClick()
    }

    /**
     * Climbs from view through its parents and compares each with row by identity; the walk ends
     * with false once the parent is no longer a View, at the top of the hierarchy.
     */
    private fun isInside(view: View, row: View): Boolean {
        var v: View? = view
        while (v != null) { if (v === row) return true; v = v.parent as? View }
        return false
    }
}
