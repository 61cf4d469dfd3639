/*
 * Checks the hub's first load. Once a search has cached a fare and passengers, pushing
 * BookingServicesController makes one booking/offers request whose only query value is the chosen
 * outbound offer id. The hub then lists the offered services.
 */
package ru.ralvodex.utair.ui.booking.services

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BookingServicesTest : AppTest() {

    @Test
    fun `the services hub shows the services the stand-in offers for the chosen fare`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.searchAndFill(backend)
        BookingSteps.push(activity, BookingServicesController.createForBooking())
        AppHost.waitFor("the services") { backend.callsTo("booking/offers").isNotEmpty() }
        AppHost.waitFor("the selection") { BookingSteps.cache.get().servicesSelectionState.services != null }
        AppHost.waitFor("the services shown") { AppHost.screenTexts(activity).contains("Add") }

        val offerId = BookingSteps.cache.get().selectedForwardOffer!!.tariff!!.offerId
        // single() also asserts that the hub asked for offers only once.
        assertEquals(mapOf("outboundOfferId" to offerId), backend.callsTo("booking/offers").single().query)
        val texts = AppHost.screenTexts(activity)
        // The single adult's applicability id is ADT1, the key under which the service screens'
        // selections are read.
        assertEquals(listOf("ADT1"), BookingSteps.cache.get().passengersDraft.map { it.serviceApplicabilityId })
        assertTrue(texts.toString(), texts.containsAll(listOf("Extra baggage", "Seat choice", "Meals on board")))
    }
}
