package ru.ralvodex.utair

import android.support.v4.view.ViewPager
import android.view.View
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.annotation.GraphicsMode
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.ui.main.MainActivity

/**
 * The start command (mvn -B test -Dtest=StartApp): starts the backend stand-in, boots the
 * Application and MainActivity under Robolectric and goes through the first launch as a user
 * would: the welcome screen, onboarding (to its last page, then "Begin"), the main tabs. Meanwhile
 * the dictionary sync jobs that the app scheduled at start run when the scheduler would run them.
 * It prints the texts on each screen and saves them as PNGs: target/screen-welcome.png,
 * target/screen-onboarding.png and target/screen.png (the main tabs).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = AppHost.startBackend()
            println("Backend stand-in at ${backend.baseUrl}")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            AppHost.resetProcess()
            AppHost.stopBackend(backend)
        }
    }

    @Test
    fun start() {
        AppHost.awaitAppInit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        show(activity, "welcome", "target/screen-welcome.png")

        AppHost.passTime(3_500)
        show(activity, "onboarding", "target/screen-onboarding.png")

        val pager = activity.findViewById<ViewPager>(ru.ralvodex.utair.R.id.pager)
        pager.currentItem = pager.adapter!!.count - 1
        AppHost.passTime(1_000)
        activity.findViewById<View>(ru.ralvodex.utair.R.id.beginButton).performClick()
        AppHost.passTime(1_000)

        println("Points sync job: " + AppHost.runScheduledJob("job_dict_points_single"))
        println("Document types sync job: " + AppHost.runScheduledJob("job_dict_tais_doc_types_single"))
        AppHost.passTime(1_000)

        val texts = show(activity, "main tabs", "target/screen.png")
        println("Calls the stand-in answered:")
        backend.calls.toList().forEach { println("  ${it.method} /${it.path} -> ${it.status}") }
        assertTrue("the main tabs show", texts.containsAll(listOf("Orders", "Boarding passes", "Check-in", "Buy ticket")))
    }

    private fun show(activity: MainActivity, name: String, png: String): List<String> {
        AppHost.passTime(0)
        val texts = AppHost.screenTexts(activity)
        AppHost.savePng(activity, File(png))
        println("Screen \"$name\" ($png):")
        texts.forEach { println("  $it") }
        return texts
    }
}
