/*
 * Robolectric tests of what MainActivity shows at launch, depending on the
 * "onboarding_flow_version" preference. A stored value of 2 marks the current onboarding as seen,
 * so the tabs open directly. A missing or lower value makes the activity show the welcome screen
 * and then the onboarding pager first. The tests write the preference before launching and read it
 * back after the user presses Begin.
 */
package ru.ralvodex.utair.ui.main

import android.preference.PreferenceManager
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.R

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class MainActivityTest : AppTest() {

    /**
     * A getter, so every use fetches the default preferences of the current AppHost application.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(AppHost.application)

    @Test
    fun `the app starts and shows the tabs`() {
        AppHost.awaitAppInit()
        // commit() writes synchronously, so the value is stored before the activity reads it at
        // launch.
        preferences.edit().putInt("onboarding_flow_version", 2).commit()

        val activity = launch()

        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(
            listOf("Orders", "Boarding passes", "Check-in", "Buy ticket"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        )
        // Buy ticket is the first page.
        assertEquals(3, activity.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // The toolbar is visible on the tab screen but hidden during welcome and onboarding, as
        // the next test checks.
        assertEquals(View.VISIBLE, activity.toolbar.visibility)
    }

    @Test
    fun `onboarding is shown once per flow version`() {
        AppHost.awaitAppInit()

        val first = launch()
        assertNotNull("welcome first", first.findViewById(R.id.welcomeLogo))
        assertEquals(View.GONE, first.toolbar.visibility)
        // 3.5 s covers the welcome animation, after which the onboarding pager replaces it.
        AppHost.passTime(3_500)
        val pager = first.findViewById<ViewPager>(R.id.pager)
        assertEquals(4, pager.adapter!!.count)
        // Index 3 is the last of the four pages; only there is Begin expected to be visible.
        pager.currentItem = 3
        AppHost.passTime(1_000)
        val begin = first.findViewById<View>(R.id.beginButton)
        assertEquals(View.VISIBLE, begin.visibility)
        begin.performClick()
        AppHost.passTime(1_000)
        // Pressing Begin stores 2, the value the first test writes by hand to skip onboarding.
        assertEquals(2, preferences.getInt("onboarding_flow_version", -1))
        assertNotNull("tabs after onboarding", first.findViewById(R.id.tabLayout))
        assertEquals(View.VISIBLE, first.toolbar.visibility)

        val later = launch()
        assertNull("no welcome on a later launch", later.findViewById(R.id.welcomeLogo))
        assertNotNull(later.findViewById(R.id.tabLayout))

        // A newer onboarding flow than the one seen is shown again.
        preferences.edit().putInt("onboarding_flow_version", 1).commit()
        // The stored 1 is below 2, so the welcome logo is shown again.
        assertNotNull(launch().findViewById(R.id.welcomeLogo))
    }

    @Test
    fun `a first launch recreated during the welcome animation goes on to onboarding without the toolbar`() {
        AppHost.awaitAppInit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppHost.passTime(1_000)

        // The activity is recreated one second in, while the welcome animation is still running.
        controller.recreate()
        AppHost.passTime(3_500)
        assertNotNull("onboarding after the welcome", controller.get().findViewById(R.id.pager))
        assertEquals(View.GONE, controller.get().toolbar.visibility)
    }

    /**
     * Launches without writing any preference, so what appears depends on what earlier steps
     * stored.
     */
    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppHost.passTime(500)
        return activity
    }
}
