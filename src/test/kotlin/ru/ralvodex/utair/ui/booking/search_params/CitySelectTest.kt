/*
 * Opens CitySelectActivity for an arrival point, types a query that the local points dictionary
 * does not match, and checks that the screen fetches the point from the backend's search and
 * returns it. The dictionary job runs first so the local list has rows to wait for. Choosing a
 * remote row finishes the activity with RESULT_OK and a PointUM in its result intent.
 */
package ru.ralvodex.utair.ui.booking.search_params

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.ui.booking.search_params.cityselect.CitySelectActivity
import ru.ralvodex.utair.ui.models.points.PointUM
import ru.ralvodex.utair.ui.profile.rowWith

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h1600dp")
class CitySelectTest : AppTest() {

    @Test
    fun `a city the local dictionary lacks is found by the remote point search and handed back`() {
        AppHost.awaitAppInit()
        // Runs the points dictionary job so the local list can fill before anything is typed.
        AppHost.runScheduledJob("job_dict_points_single")
        // As FlightSearchParamsRouter.openArrivalPointSelector builds it.
        val intent = Intent(AppHost.application, CitySelectActivity::class.java).putExtra("ru.ralvodex.utair.ui.depart_selection", false)
        val activity = Robolectric.buildActivity(CitySelectActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(ru.ralvodex.utair.ui.R.id.cityListView)
        // A local city on screen shows the list has loaded before the query is typed.
        AppHost.waitFor("the local list") { rowWith(list, "Surgut") != null }

        activity.findViewById<EditText>(ru.ralvodex.utair.ui.R.id.searchQueryView).setText("Prag")
        // Nothing in the local dictionary matches, so the screen asks the backend's point search.
        AppHost.waitFor("the remote points") { rowWith(list, "Prague") != null }
        // The remote search gets the typed text wrapped in percent signs.
        assertEquals("%Prag%", backend.callsTo("tais/dicts/points").last().query["search"])
        rowWith(list, "Prague")!!.performClick()
        AppHost.passTime(500)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The chosen point comes back as a parcelable PointUM under the flight-point key, with the
        // code of the remote row.
        val point = shadowOf(activity).resultIntent.getParcelableExtra<PointUM>("ru.ralvodex.utair.ui.flight_point")!!
        assertEquals("PRG", point.pointCode)
    }
}
