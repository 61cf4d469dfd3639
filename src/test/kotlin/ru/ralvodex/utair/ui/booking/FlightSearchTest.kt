package ru.ralvodex.utair.ui.booking

import java.time.LocalDate
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.standin.StandInBackend

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class FlightSearchTest {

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

    @Test
    fun `a search shows the flights that the stand-in found`() {
        AppHost.awaitAppInit()
        val date = LocalDate.now().plusDays(10).toString()
        val intent = BookingFlowActivity.createDeepLinkOpenIntent(AppHost.application,
                listOf("MOW", "LED", date, "null", "1", "0", "0"))

        val activity = Robolectric.buildActivity(BookingFlowActivity::class.java, intent).setup().get()
        AppHost.waitFor("the flight list") { AppHost.screenTexts(activity).any { it.contains("07:05") } }

        val call = backend.callsTo("booking/availability").single()
        assertEquals(mapOf("departurePortCode" to "MOW", "arrivalPortCode" to "LED", "outboundDate" to date,
                "adults" to "1", "childs" to "0", "infants" to "0"), call.query)
    }
}
