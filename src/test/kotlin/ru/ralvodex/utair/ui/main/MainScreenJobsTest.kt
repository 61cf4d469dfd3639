/*
 * Robolectric tests of the main screen's toolbar menu and its first-run spotlight on the profile
 * button. Most tests launch through launch(), which first marks onboarding as seen, then click a
 * menu item through the activity's shadow. Each test takes the intent that was started and, where
 * it matters, builds that target activity from the intent to check its screen. The tutorial test
 * instead goes through the welcome screen and onboarding so that the spotlight appears. Its
 * result, like the bell's badge, is checked through a version number stored in the default
 * preferences.
 */
package ru.ralvodex.utair.ui.main

import android.preference.PreferenceManager
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import com.getkeepsafe.taptargetview.TapTargetView
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.R
import ru.ralvodex.utair.ui.info.ReferenceInformationActivity
import ru.ralvodex.utair.ui.profile.ProfileAuthFlowActivity
import ru.ralvodex.utair.ui.promotions.PromotionsActivity
import ru.ralvodex.utair.ui.web_view.WebViewActivity

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MainScreenJobsTest : AppTest() {

    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(AppHost.application)

    @Test
    fun `the bell opens the promotions, a guest is offered to join`() {
        AppHost.awaitAppInit()
        val main = launch()

        shadowOf(main).clickMenuItem(R.id.notifications)
        // Opening the bell stores 1 in the notification version, which is how the badge is
        // recorded as cleared.
        assertEquals("badge cleared", 1, preferences.getInt("main_screen_notification_version", -1))
        // The bell starts its screen for a result, so the intent is read from the for-result
        // queue.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(PromotionsActivity::class.java.name, intent.component!!.className)

        // The promotions screen is built from the intent the main screen actually sent.
        val promotions = Robolectric.buildActivity(PromotionsActivity::class.java, intent).setup().get()
        AppHost.passTime(500)
        val texts = AppHost.screenTexts(promotions)
        // The promo code of the default remote config has expired, so none is offered.
        assertTrue(texts.toString(), "You have no promo codes yet" in texts)
        assertEquals(View.GONE, promotions.findViewById<View>(R.id.promoCodeCopyButton).visibility)
        val login = promotions.findViewById<View>(R.id.milesSectionLoginButton)
        assertEquals(View.VISIBLE, login.visibility)

        login.performClick()
        AppHost.passTime(500)
        // The login button both finishes the promotions screen and starts the sign-in flow.
        assertTrue(promotions.isFinishing)
        assertEquals(ProfileAuthFlowActivity::class.java.name, shadowOf(promotions).nextStartedActivity.component!!.className)
    }

    @Test
    fun `the About menu opens an information page in the web view`() {
        AppHost.awaitAppInit()
        val main = launch()

        shadowOf(main).clickMenuItem(R.id.settings)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.informationItem).performClick()
        // Choosing an item dismisses the settings sheet.
        assertTrue(!sheet.isShowing)

        // No custom-tab browser is installed here: the page opens in the app's web view.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        AppHost.passTime(500)
        assertTrue(AppHost.screenTexts(web).toString(), "Information" in AppHost.screenTexts(web))
        val webView = findWebView(web.window.decorView)!!
        // The asserted URL is the one the found WebView last loaded, not a field of the intent.
        assertEquals("https://www.airline.example/information/", shadowOf(webView).lastLoadedUrl)

        shadowOf(main).clickMenuItem(R.id.settings)
        // The settings sheet is opened again, and the About item starts the reference information
        // screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.aboutApp).performClick()
        val aboutIntent = shadowOf(main).nextStartedActivity
        assertEquals(ReferenceInformationActivity::class.java.name, aboutIntent.component!!.className)
        val about = Robolectric.buildActivity(ReferenceInformationActivity::class.java, aboutIntent).setup().get()
        AppHost.passTime(500)
        assertTrue(AppHost.screenTexts(about).toString(), "Version 4.25.461.rel" in AppHost.screenTexts(about))
    }

    @Test
    fun `the profile button opens sign-in for a guest`() {
        AppHost.awaitAppInit()
        val main = launch()
        shadowOf(main).clickMenuItem(R.id.profile)
        assertEquals(ProfileAuthFlowActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun `a guest sees the profile button's tutorial once`() {
        AppHost.awaitAppInit()
        // The first launch: the welcome screen, then onboarding to its last page and "Begin".
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.passTime(3_500)
        val pager = main.findViewById<ViewPager>(R.id.pager)
        // The last page index is taken from the adapter's count rather than fixed.
        pager.currentItem = pager.adapter!!.count - 1
        AppHost.passTime(1_000)
        main.findViewById<View>(R.id.beginButton).performClick()
        AppHost.passTime(1_000)
        val spotlight = findTapTarget(main.window.decorView)
        assertNotNull("the spotlight on the profile button", spotlight)

        // A tap far from the spotlight closes it.
        AppHost.passTime(1_000)
        // A down and then an up event at 10 px from the left and 10 px above the bottom of the
        // spotlight view form a tap far from the profile button.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            spotlight!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, spotlight.height - 10f, 0))
        }
        AppHost.passTime(1_000)
        assertNull(findTapTarget(main.window.decorView))
        // Dismissing the spotlight stores 1 in the tutorial version, which keeps it from showing
        // again.
        assertEquals(1, preferences.getInt("new_feature_tutorial_version", -1))

        // launch() only sets the onboarding version, and the stored tutorial version stays 1, so
        // the new activity shows no spotlight.
        assertNull("shown once", findTapTarget(launch().window.decorView))
    }

    /**
     * A depth-first search in child order that returns the first TapTargetView under the view, or
     * null if there is none.
     */
    private fun findTapTarget(view: View): TapTargetView? = when (view) {
        is TapTargetView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findTapTarget(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * Storing onboarding version 2 first skips the welcome screen and onboarding, and the
     * one-second wait lets the tabs settle.
     */
    private fun launch(): MainActivity {
        preferences.edit().putInt("onboarding_flow_version", 2).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.passTime(1_000)
        return activity
    }

    /**
     * The same depth-first search as findTapTarget, but it returns the first WebView it finds.
     */
    private fun findWebView(view: View): android.webkit.WebView? = when (view) {
        is android.webkit.WebView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findWebView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
