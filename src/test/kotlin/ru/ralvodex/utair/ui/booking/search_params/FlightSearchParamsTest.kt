/*
 * Tests the search form on MainActivity: the checks it makes on points, the start of the flight
 * search, the search it remembers, the passenger counter's limits, and the v2 flight list opened
 * with the boarding passes toggle on. choose clicks a point field, checks that the city choice was
 * started in the right mode, and feeds back a point as if the city screen had returned it, so no
 * CitySelectActivity is built. Each test first sets onboarding_flow_version and then launches,
 * since launch waits for the form's departure field to be shown.
 */
package ru.ralvodex.utair.ui.booking.search_params

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import org.junit.Assert.assertEquals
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
import ru.ralvodex.utair.ui.booking.BookingFlowActivity
import ru.ralvodex.utair.ui.booking.search_params.cityselect.CitySelectActivity
import ru.ralvodex.utair.ui.main.MainActivity
import ru.ralvodex.utair.ui.models.points.PointUM

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class FlightSearchParamsTest : AppTest() {

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.waitFor("the search form") { activity.findViewById<View>(ru.ralvodex.utair.ui.R.id.departCityLayout)?.isShown == true }
        return activity
    }

    /** Clicks the point field, checks that it opened the city choice, and answers it as that screen does. */
    private fun choose(activity: Activity, field: Int, departure: Boolean, point: PointUM) {
        activity.findViewById<View>(field).performClick()
        AppHost.passTime(300)
        // The click must start an activity for a result, which is then checked and answered.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CitySelectActivity::class.java.name, started.intent.component!!.className)
        // The default is the opposite of the expected mode, so an intent without the extra also
        // fails.
        assertEquals(departure, started.intent.getBooleanExtra("ru.ralvodex.utair.ui.depart_selection", !departure))
        // The point goes back with RESULT_OK under the key CitySelectActivity uses for its result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("ru.ralvodex.utair.ui.flight_point", point))
        AppHost.passTime(300)
    }

    @Test
    fun `the search form checks its points, opens the search and keeps the last one`() {
        AppHost.awaitAppInit()
        PreferenceManager.getDefaultSharedPreferences(AppHost.application).edit().putInt("onboarding_flow_version", 2).commit()
        val surgut = PointUM("SGC", "Surgut", null, null, "SGC", "Surgut", false)
        val petersburg = PointUM("LED", "St Petersburg", null, null, "LED", "St Petersburg", false)
        val activity = launch()
        val go = activity.findViewById<View>(ru.ralvodex.utair.ui.R.id.primaryButton)

        // With no points chosen the form reports the missing departure point and starts nothing.
        go.performClick()
        AppHost.passTime(300)
        assertTrue(AppHost.screenTexts(activity).contains(activity.getString(ru.ralvodex.utair.ui.R.string.flight_search_params_error_missing_depart_point)))

        choose(activity, ru.ralvodex.utair.ui.R.id.departCityLayout, true, surgut)
        // Both points are Surgut, so the next search is refused with the same-points error.
        choose(activity, ru.ralvodex.utair.ui.R.id.arriveCityLayout, false, surgut)
        go.performClick()
        AppHost.passTime(300)
        assertTrue(AppHost.screenTexts(activity).contains(activity.getString(ru.ralvodex.utair.ui.R.string.flight_search_params_error_same_depart_arrive_points)))

        choose(activity, ru.ralvodex.utair.ui.R.id.arriveCityLayout, false, petersburg)
        // After the swap St Petersburg is the departure and Surgut the arrival.
        activity.findViewById<View>(ru.ralvodex.utair.ui.R.id.swapDestinations).performClick()
        AppHost.passTime(300)
        go.performClick()
        // The search screen starts asynchronously, so the test polls for it before taking its
        // intent.
        AppHost.waitFor("the search screen") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(BookingFlowActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val texts = AppHost.screenTexts(launch())
        // A fresh launch shows the last search: St Petersburg before Surgut; the range starts at
        // 0, so a missing St Petersburg also fails.
        assertTrue(texts.toString(), texts.indexOf("St Petersburg") in 0 until texts.indexOf("Surgut"))
    }

    @Test
    fun `the passenger counter takes no more infants than adults and no more than nine passengers`() {
        AppHost.awaitAppInit()
        PreferenceManager.getDefaultSharedPreferences(AppHost.application).edit().putInt("onboarding_flow_version", 2).commit()
        val activity = launch()
        fun tap(id: Int, times: Int = 1) = repeat(times) { activity.findViewById<View>(id).performClick(); AppHost.passTime(300) }
        fun count(id: Int) = activity.findViewById<android.widget.TextView>(id).text.toString()

        // The form starts with one adult, so the first infant is taken and the second refused with
        // a toast.
        tap(ru.ralvodex.utair.R.id.buttonIncInfants, 2)
        assertEquals("1", count(ru.ralvodex.utair.R.id.infantCount))
        assertEquals(activity.getString(ru.ralvodex.utair.ui.R.string.flight_search_params_adults_less_than_infants_message),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        tap(ru.ralvodex.utair.R.id.buttonIncAdults, 2)
        tap(ru.ralvodex.utair.R.id.buttonIncInfants, 2)
        tap(ru.ralvodex.utair.R.id.buttonIncChildren, 3)
        // Adults 1 + 2 = 3, infants 1 + 2 = 3, children 0 + 3 = 3: nine passengers in all.
        assertEquals(listOf("3", "3", "3"), listOf(ru.ralvodex.utair.R.id.adultCount, ru.ralvodex.utair.R.id.childrenCount, ru.ralvodex.utair.R.id.infantCount).map(::count))
        // A fourth adult would make ten, so it is refused and the toast names the limit of 9.
        tap(ru.ralvodex.utair.R.id.buttonIncAdults)
        assertEquals("3", count(ru.ralvodex.utair.R.id.adultCount))
        assertEquals(activity.getString(ru.ralvodex.utair.ui.R.string.flight_search_params_mas_passengers_message, 9),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        // Fewer adults take the infants down with them.
        tap(ru.ralvodex.utair.R.id.buttonDecAdults)
        // Dropping to two adults takes the infants from three to two.
        assertEquals("2", count(ru.ralvodex.utair.R.id.infantCount))
    }

    @Test
    fun `with the boarding passes toggle on, the form's search opens the v2 list, which shows the flights of the chosen route`() {
        AppHost.awaitAppInit()
        // Both values go in one commit, so the form reads the toggle when it launches.
        PreferenceManager.getDefaultSharedPreferences(AppHost.application).edit()
                .putInt("onboarding_flow_version", 2).putBoolean("refactoring_boarding_passes", true).commit()
        val activity = launch()
        choose(activity, ru.ralvodex.utair.ui.R.id.departCityLayout, true, PointUM("SGC", "Surgut", null, null, "SGC", "Surgut", false))
        choose(activity, ru.ralvodex.utair.ui.R.id.arriveCityLayout, false, PointUM("LED", "St Petersburg", null, null, "LED", "St Petersburg", false))
        // The count is taken first so the wait below needs a search made by the new flow.
        val searches = backend.callsTo("booking/availability").size
        activity.findViewById<View>(ru.ralvodex.utair.ui.R.id.primaryButton).performClick()
        AppHost.waitFor("the search screen") { shadowOf(activity).peekNextStartedActivity() != null }

        val flow = Robolectric.buildActivity(BookingFlowActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        AppHost.waitFor("the v2 list's search") { backend.callsTo("booking/availability").size > searches }
        val call = backend.callsTo("booking/availability").last()
        // The v2 list's search asks for the chosen route, Surgut to St Petersburg.
        assertEquals("SGC" to "LED", call.query["departurePortCode"] to call.query["arrivalPortCode"])
        // The calendar view exists only on the v2 list, so its presence shows which list opened.
        assertTrue(flow.findViewById<View>(ru.ralvodex.utair.ui.R.id.flightListCalendarView) != null)
        AppHost.waitFor("the v2 list's flights") { AppHost.screenTexts(flow).containsAll(listOf("07:05", "12:40")) }
    }
}
