/*
 * Walks the booking flow from the services hub through checkout to the card payment page, then
 * checks what the backend stores and what the screens show. openCardPage chains
 * BookingSteps.openHub, CheckoutSteps.openCheckout and pay. pay measures the backend's booking and
 * payment-start counts before tapping, so each wait fires only on calls made by this payment.
 * Expected prices come from the selected offer's tariff in the shared booking cache plus the
 * chosen services. The last test hands the started intent to a real payment activity and plays the
 * bank's return.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.Robolectric
import ru.ralvodex.utair.standin.StoredBooking
import ru.ralvodex.utair.ui.booking.BookingFlowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.ui.booking.payment.BookingPaymentActivity
import ru.ralvodex.utair.ui.booking.services.BookingServicesController
import ru.ralvodex.utair.ui.booking.services.BookingSteps
import ru.utair.android.R

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BookingCheckoutTest : AppTest() {

    /** From the hub through checkout to the card page's intent: the booking is created, unpaid. */
    private fun openCardPage(): Pair<BookingFlowActivity, StoredBooking> {
        val activity = BookingSteps.openHub(backend)
        CheckoutSteps.openCheckout(activity)
        return activity to pay(activity)
    }

    /** From the open checkout to the card page's intent: the booking is created, unpaid. */
    private fun pay(activity: BookingFlowActivity): StoredBooking {
        // Counts are taken before the tap, so the waits below cannot be met by bookings or payment
        // starts left from earlier steps.
        val bookingsBefore = backend.bookings.all.size
        val startsBefore = backend.callsTo("booking/payment/start").size
        BookingSteps.top(activity).view!!.findViewById<TextView>(R.id.primaryButton).performClick()
        AppHost.waitFor("the booking") { backend.bookings.all.size > bookingsBefore }
        // Gives the payment method sheet time to open; the latest dialog is then taken to be that
        // sheet.
        AppHost.passTime(1_500)
        val sheet = ShadowDialog.getLatestDialog()
        // Taps the first listed payment method before the pay button, which sits in the same
        // sheet.
        sheet.findViewById<ViewGroup>(R.id.paymentMethods).getChildAt(0).performClick()
        AppHost.passTime(500)
        sheet.findViewById<View>(R.id.payButtonContainer).performClick()
        AppHost.waitFor("the payment start") { backend.callsTo("booking/payment/start").size > startsBefore }
        // The condition advances the clock each time it is checked, so delayed work that launches
        // the card page gets to run.
        AppHost.waitFor("the card page") {
            AppHost.passTime(200)
            shadowOf(activity).peekNextStartedActivityForResult() != null
        }
        // The newest stored booking is taken as the one this payment created.
        return backend.bookings.all.last()
    }

    @Test
    fun `insurance for two passengers is stored at the price the checkout showed`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.openHub(backend, adults = 2)
        BookingSteps.addInsurance(activity)
        // Goes back from insurance to the hub. The checkout is opened only once the hub is on top
        // again and a second has passed.
        activity.onBackPressed()
        AppHost.waitFor("the hub") { BookingSteps.top(activity) is BookingServicesController }
        AppHost.passTime(1_000)
        CheckoutSteps.openCheckout(activity)
        // Texts are captured before pay, so the checkout's display can be compared with the total
        // that gets stored.
        val shown = CheckoutSteps.texts(activity.window.decorView)
        val booking = pay(activity)
        // The ticket price is read from the tariff of the offer in the booking cache, so the test
        // fixes no fare.
        val tickets = BookingSteps.cache.get().selectedForwardOffer!!.tariff!!.totalPrice.toInt()
        // One insurance for each passenger, at 300.
        assertEquals(tickets + 2 * 300.0, booking.totalPrice, 0.0)
        // With tickets at 8 180, the stored total must be 8 780, and the checkout must have shown
        // that same sum in rubles.
        assertTrue(shown.toString(), shown.contains(CheckoutSteps.rub(booking.totalPrice.toInt())))
    }

    @Test
    fun `an exit-row seat and a standard seat are each charged once in the checkout`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.openHub(backend, adults = 2)
        // Opens seat selection from the hub's Seats row, picks two seats and confirms with the
        // primary button.
        BookingSteps.clickAfter(activity, "Seats", "Add")
        BookingSteps.chooseSeat(activity, 0, 0)
        BookingSteps.chooseSeat(activity, 1, 1)
        BookingSteps.top(activity).view!!.findViewById<View>(R.id.primaryButton).performClick()
        AppHost.waitFor("the hub") { BookingSteps.top(activity) is BookingServicesController }
        AppHost.passTime(1_000)
        CheckoutSteps.openCheckout(activity)
        val shown = CheckoutSteps.texts(activity.window.decorView)
        val tickets = BookingSteps.cache.get().selectedForwardOffer!!.tariff!!.totalPrice.toInt()
        // Seat 1A costs 900, seat 2A 300.
        assertTrue(shown.toString(), shown.contains(CheckoutSteps.rub(tickets + 900 + 300)))
    }

    @Test
    fun `paying creates the booking and opens the card page of the order`() {
        AppHost.awaitAppInit()
        val (activity, booking) = openCardPage()
        // single() requires exactly one passenger in the draft, and the segment check below
        // requires exactly one segment in the booking.
        val passenger = BookingSteps.cache.get().passengersDraft.single().data!!
        assertEquals(passenger.lastName, booking.passengers.single()["lastName"])
        assertEquals(BookingSteps.cache.get().selectedForwardOffer!!.flight.firstSegment.flightNumber, booking.segments.single()["flightNumber"])
        assertEquals("buyer@example.com", booking.email)
        // The payment method the backend recorded under this order id is compared with a fixed
        // code.
        assertEquals("BC", backend.bookingCheckout.methods[booking.orderId])
        // nextStartedActivityForResult takes the intent that pay only peeked at.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BookingPaymentActivity::class.java.name, started.intent.component!!.className)
        // The card page must load an address ending in this order's pay path, while the booking
        // stays unpaid.
        assertTrue(started.intent.getStringExtra("ru.ralvodex.utair.ui.redirectUrl")!!.endsWith("/pay/${booking.orderId}"))
        assertEquals(false, booking.paid)
    }

    @Test
    fun `a paid card page finishes the payment and reports it to the tracker`() {
        AppHost.awaitAppInit()
        val (activity, booking) = openCardPage()
        val started = shadowOf(activity).nextStartedActivityForResult
        // The started intent opens the payment activity itself, whose single WebView must already
        // have loaded the redirect address.
        val page = Robolectric.buildActivity(BookingPaymentActivity::class.java, started.intent).setup().get()
        val webView = BookingSteps.views(page, WebView::class.java).single()
        assertEquals(started.intent.getStringExtra("ru.ralvodex.utair.ui.redirectUrl"), shadowOf(webView).lastLoadedUrl)

        // The bank takes the money, then its page follows the return link.
        booking.paid = true
        val okUrl = started.intent.getStringExtra("ru.ralvodex.utair.ui.returnUrlOk")!!
        // True means the client handled the return link itself rather than loading it, and the
        // page then sets RESULT_OK.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "$okUrl?orderId=${booking.orderId}"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        // Delivers that result to the flow activity; a backend call to the tracker path for this
        // order shows the payment was reported.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        AppHost.waitFor("the payment tracker") { backend.callsTo("tracker/booking/payment/${booking.orderId}").isNotEmpty() }
    }
}
