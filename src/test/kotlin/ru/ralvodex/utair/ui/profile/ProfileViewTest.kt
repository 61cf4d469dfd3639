/*
 * Tests the profile screen opened from the main screen's menu for a signed-in user. It checks that
 * level and miles show, that pull to refresh fetches both the profile and the transactions again,
 * and that a profile stored more than an hour ago is fetched again. signedIn adds and signs in a
 * Silver account with 1500 miles. openFromMainScreen clicks the profile item, checks the started
 * intent and builds the profile screen from it. The staleness test sets RxUserProfile's update
 * time directly and counts the backend's profile calls.
 */
package ru.ralvodex.utair.ui.profile

import android.preference.PreferenceManager
import android.support.v4.widget.SwipeRefreshLayout
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.R
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.ui.main.MainActivity
import ru.ralvodex.utair.ui.models.profile.RxUserProfile

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProfileViewTest : AppTest() {

    @Test
    fun `my profile shows the level and miles, and pull to refresh fetches them and the transactions again`() {
        val account = signedIn("+79995550011")
        val profile = openFromMainScreen()
        // Miles are shown with a space as the thousands separator.
        AppHost.waitFor("the miles") { "1 500 miles" in AppHost.screenTexts(profile) }
        assertTrue(AppHost.screenTexts(profile).toString(), "Status Silver" in AppHost.screenTexts(profile))

        // The backend's data changes before the refresh, so only a new fetch can show it.
        account.miles = 2750
        account.transactions += mapOf("description" to "Flight Moscow - Sochi", "departurePoint" to "MOW", "arrivalPoint" to "AER",
                "transactionDate" to "2026-11-01T12:00:00+03:00", "type" to "flight", "amount" to 500)
        // A pull on the list ends in the layout calling its refresh listener.
        val swipe = profile.findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshView)
        // Neither the layout nor this test exposes its refresh listener, so it is read by
        // reflection and called directly instead of simulating a pull gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        AppHost.waitFor("the new miles and the transaction") {
            // The transaction row's text may carry more than the description, so only its start is
            // matched.
            AppHost.screenTexts(profile).let { "2 750 miles" in it && it.any { text -> text.startsWith("Flight Moscow - Sochi") } }
        }
    }

    @Test
    fun `a profile kept for more than an hour is fetched again`() {
        signedIn("+79995550012")
        // Counts the profile calls made by signIn, before the screen opens.
        val fetches = backend.callsTo("account/profile").size
        val profile = openFromMainScreen()
        AppHost.waitFor("the profile") { "1 500 miles" in AppHost.screenTexts(profile) }
        val userProfile = AppHost.application.kodein.instance<RxUserProfile>()

        // A profile updated 59 minutes ago counts as fresh, so no new call is made within the next
        // second.
        userProfile.setUpdatedAt(LocalDateTime.now().minusMinutes(59)).blockingAwait()
        AppHost.passTime(1_000)
        assertEquals("kept for 59 minutes: the stored profile", fetches, backend.callsTo("account/profile").size)

        // At 62 minutes the stored profile is too old, and the screen must fetch it again.
        userProfile.setUpdatedAt(LocalDateTime.now().minusMinutes(62)).blockingAwait()
        AppHost.waitFor("the new fetch") { backend.callsTo("account/profile").size > fetches }
    }

    private fun signedIn(phone: String): Account {
        AppHost.awaitAppInit()
        val account = backend.profiles.add(Account(backend.profiles.nextCardNo(), phone,
                name = "Oleg", surname = "Sokolov", level = "SILVER", miles = 1500))
        signIn(backend, account)
        return account
    }

    /** The profile screen as the main screen's profile button opens it for a signed-in user. */
    private fun openFromMainScreen(): ProfileViewFlowActivity {
        // Committed synchronously, so the value is stored before the main screen is built.
        PreferenceManager.getDefaultSharedPreferences(AppHost.application).edit().putInt("onboarding_flow_version", 2).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.passTime(1_000)
        // The click only starts the profile screen. It is built by hand from the started intent.
        shadowOf(main).clickMenuItem(R.id.profile)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ProfileViewFlowActivity::class.java.name, intent.component!!.className)
        val profile = Robolectric.buildActivity(ProfileViewFlowActivity::class.java, intent).setup().get()
        AppHost.passTime(1_000)
        return profile
    }
}
