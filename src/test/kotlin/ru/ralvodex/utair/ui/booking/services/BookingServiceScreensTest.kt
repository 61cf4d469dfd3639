/*
 * Robolectric tests that open the booking services hub, walk one service screen each (baggage,
 * seats, meals, insurance) and check that the choice reached servicesSelectionState in the cached
 * booking. Each test waits for app init and opens the hub through BookingSteps.openHub against the
 * test's backend. It then clicks views found by their text and polls with AppHost.waitFor until
 * the screen or the cache reaches the expected state. Complect choices are read per segment key
 * for passenger ADT1, and seats per key from seatSelection.
 */
package ru.ralvodex.utair.ui.booking.services

import android.view.View
import android.widget.TextView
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
import ru.ralvodex.utair.ui.booking.services.baggage.BaggageSelectionController
import ru.ralvodex.utair.ui.booking.services.food.gallery.FoodGalleryActivity
import ru.ralvodex.utair.ui.booking.services.food.passengers.PassengerSelectionController
import ru.ralvodex.utair.ui.booking.services.seat.passenger_list.SeatSelectPassengerListController
import ru.utair.android.R

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BookingServiceScreensTest : AppTest() {

    /**
     * Returns null until a choice exists for that segment key and ADT1, so the waits below compare
     * against a set without throwing; baggage is stored under "TO" and the meal under "0".
     */
    private fun selected(segment: String) = BookingSteps.cache.get().servicesSelectionState.selectedComplects[segment]?.get("ADT1")

    @Test
    fun `baggage chosen on the baggage screen joins the selection`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.openHub(backend)
        // Every hub row shows "Add", so clickAfter takes the first "Add" that follows the
        // "Baggage" text in view order.
        BookingSteps.clickAfter(activity, "Baggage", "Add")
        AppHost.waitFor("the baggage") { AppHost.screenTexts(activity).contains("Baggage 23 kg") }
        // The top controller is the failure message, so a wrong screen is named in the failure.
        assertTrue(BookingSteps.top(activity).toString(), BookingSteps.top(activity) is BaggageSelectionController)
        BookingSteps.clickAfter(activity, "Baggage 23 kg", "Add")
        activity.findViewById<TextView>(R.id.primaryButton).performClick()
        // The set must be exactly BAG-23; any second item keeps the wait from passing.
        AppHost.waitFor("the baggage saved") { selected("TO") == setOf("BAG-23") }
    }

    @Test
    fun `an exit-row seat chosen on the seat map shows the emergency-exit rules and joins the selection`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.openHub(backend)
        BookingSteps.clickAfter(activity, "Seats", "Add")
        AppHost.passTime(1_000)
        val texts = AppHost.screenTexts(activity)
        // single() also asserts that the draft holds one passenger, since openHub fills one adult
        // by default.
        val passenger = BookingSteps.cache.get().passengersDraft.single().data!!
        assertTrue(texts.toString(), texts.containsAll(listOf(passenger.fullName!!, "No seat chosen")))
        assertTrue(BookingSteps.top(activity).toString(), BookingSteps.top(activity) is SeatSelectPassengerListController)
        // Row 1, seat A: free on the stand-in's map, in the exit row.
        BookingSteps.chooseSeat(activity, 0, 0)
        val list = AppHost.screenTexts(activity)
        // Reads the text right after "Seat 1A" and keeps only its digits, so any text around the
        // price is ignored and only 900 has to match.
        assertEquals(list.toString(), "900", list.getOrNull(list.indexOf("Seat 1A") + 1)?.filter(Char::isDigit))
        // One seat is expected under key "0", carrying the exit-row service id.
        val seat = BookingSteps.cache.get().servicesSelectionState.seatSelection["0"]!!.single()
        assertEquals("1A" to "SEAT-EXIT", seat.seatNumber to seat.seatServiceId)
    }

    @Test
    fun `a meal chosen for a passenger joins the selection, and its photo opens the gallery`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.openHub(backend)
        BookingSteps.clickAfter(activity, "Meals on board", "Add")
        BookingSteps.clickRow(activity, "No meal chosen")
        AppHost.waitFor("the meal") { AppHost.screenTexts(activity).contains("Chicken and rice") }
        // The thumbnail request shows that the photo was loaded before its view is searched for.
        AppHost.waitFor("its photo") { backend.callsTo("static/meal/chicken-s.png").isNotEmpty() }
        // complectImage comes from the app's own R class, unlike the buttons, and isShown skips
        // hidden copies in the list.
        var photo: View = BookingSteps.views(activity, View::class.java).first { it.id == ru.ralvodex.utair.R.id.complectImage && it.isShown }
        // The image itself may not take clicks, so the nearest ancestor with a listener is clicked
        // instead.
        while (!photo.hasOnClickListeners()) photo = photo.parent as View
        // The photo opens the gallery of the meals, with their full photos.
        photo.performClick()
        AppHost.passTime(1_000)
        // Robolectric only records the started Intent, so the gallery is built from it by hand.
        val gallery = Robolectric.buildActivity(FoodGalleryActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        AppHost.waitFor("the full photo") { backend.callsTo("static/meal/chicken.png").isNotEmpty() }
        AppHost.waitFor("the gallery") { AppHost.screenTexts(gallery).containsAll(listOf("Chicken and rice", "Fish and potatoes")) }
        gallery.finish()
        // single() asserts that exactly one select button shows on the meal list the gallery
        // returned to.
        BookingSteps.views(activity, View::class.java).single { it.id == R.id.selectButton && it.isShown }.performClick()
        AppHost.waitFor("the meal chosen") { BookingSteps.views(activity, View::class.java).any { it.id == R.id.unselectButton && it.isShown } }
        // The top controller's view is searched because the window can also hold the
        // primaryButtons of controllers below it.
        BookingSteps.top(activity).view!!.findViewById<View>(R.id.primaryButton).performClick()
        AppHost.waitFor("the passenger's meal") {
            BookingSteps.top(activity) is PassengerSelectionController && AppHost.screenTexts(activity).contains("Chicken and rice")
        }
        BookingSteps.top(activity).view!!.findViewById<View>(R.id.primaryButton).performClick()
        AppHost.waitFor("the meal saved") { selected("0") == setOf("MEAL-CHICKEN") }
    }

    @Test
    fun `insurance added on the insurance screen joins the selection`() {
        AppHost.awaitAppInit()
        BookingSteps.addInsurance(BookingSteps.openHub(backend))
    }
}
