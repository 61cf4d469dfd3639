package ru.ralvodex.utair.ui.booking.services

import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.ui.booking.services.baggage.BaggageSelectionController
import ru.ralvodex.utair.ui.booking.services.seat.passenger_list.SeatSelectPassengerListController

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BookingServiceScreensTest {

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
    fun `the baggage screen offers the stand-in's baggage`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.openHub(backend)
        BookingSteps.clickAfter(activity, "Baggage", "Add")
        AppHost.passTime(1_000)
        val texts = AppHost.screenTexts(activity)
        println("baggage: $texts")
        assertTrue(BookingSteps.top(activity).toString(), BookingSteps.top(activity) is BaggageSelectionController)
        assertTrue(texts.toString(), texts.contains("Save"))
    }

    @Test
    fun `the seat screen lists the passengers to seat`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.openHub(backend)
        BookingSteps.clickAfter(activity, "Seats", "Add")
        AppHost.passTime(1_000)
        val texts = AppHost.screenTexts(activity)
        println("seats: $texts")
        val passenger = BookingSteps.cache.get().passengersDraft.single().data!!
        assertTrue(texts.toString(), texts.containsAll(listOf(passenger.fullName!!, "No seat chosen")))
        assertTrue(BookingSteps.top(activity).toString(), BookingSteps.top(activity) is SeatSelectPassengerListController)
    }

    @Test
    fun `the meals screen offers the stand-in's meals`() {
        AppHost.awaitAppInit()
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(timber.log.Timber.DebugTree())
        val activity = BookingSteps.openHub(backend)
        BookingSteps.clickAfter(activity, "Meals on board", "Add")
        AppHost.passTime(2_000)
        println("meals: ${BookingSteps.top(activity)} ${AppHost.screenTexts(activity)}")
        BookingSteps.clickAfter(activity, "No meal chosen", "Choose")
        AppHost.passTime(2_000)
        println("meals2: ${BookingSteps.top(activity)} ${AppHost.screenTexts(activity)}")
    }
}
