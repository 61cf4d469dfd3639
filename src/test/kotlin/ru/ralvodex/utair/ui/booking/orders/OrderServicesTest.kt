/*
 * Tests buying extra baggage for an existing order in OrderServicesFlowActivity, opened either
 * from the Orders tab or from a boarding pass. chooseBaggage goes from the services list through
 * the hub to the checkout; buyBaggage then sends the services, picks the first payment method and
 * returns the card page's intent; payOnCardPage marks the services paid in the backend, follows
 * the page's return link and hands the flow its result. These helpers must run in that order on
 * one flow. The tests check the payment tracker call and amount, the main screen's message, that a
 * promo code leaves the services' price as it was, and which order the boarding-pass path queries.
 */
package ru.ralvodex.utair.ui.booking.orders

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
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
import org.robolectric.shadows.ShadowDialog
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.standin.StoredBooking
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutSteps
import ru.ralvodex.utair.ui.booking.payment.BookingPaymentActivity
import ru.ralvodex.utair.ui.booking.services.BookingSteps
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesCheckoutController
import ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext.openPasses
import ru.ralvodex.utair.ui.checkin.orders.services.OrderServicesFlowActivity
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.utair.android.R

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class OrderServicesTest : AppTest() {

    companion object {
        /** In an open services flow ([flow]): 23 kg of baggage chosen on the baggage screen, then the checkout. */
        fun chooseBaggage(flow: BaseControllerActivity) {
            AppHost.waitFor("the order's services") { AppHost.screenTexts(flow).contains("Extra baggage") }
            AppHost.passTime(1_000)
            BookingSteps.clickAfter(flow, "Extra baggage", "Add")
            AppHost.waitFor("the baggage") { AppHost.screenTexts(flow).any { it.contains("23 kg") } }
            BookingSteps.clickAfter(flow, "Baggage 23 kg", "Add")
            flow.findViewById<TextView>(R.id.primaryButton).performClick()
            AppHost.passTime(1_000)
            // The hub's texts are read in screen order: the text after the "Total for the
            // services" label holds the price, and keeping only digits turns a formatted "1 500"
            // into "1500".
            val hub = AppHost.screenTexts(flow)
            assertEquals(hub.toString(), "1500", hub.getOrNull(hub.indexOf("Total for the services") + 1)?.filter(Char::isDigit))
            BookingSteps.top(flow).view!!.findViewById<TextView>(R.id.primaryButton).performClick()
            // The checkout is the new top controller, found after the hub's primary button is
            // clicked.
            AppHost.waitFor("the checkout") { BookingSteps.top(flow) is OrderServicesCheckoutController }
            AppHost.passTime(1_500)
        }

        /**
         * In an open services flow ([flow], [path] its services call): the baggage chosen
         * ([chooseBaggage]), the card method and the card page's intent.
         */
        fun buyBaggage(backend: StandInBackend, flow: BaseControllerActivity, path: String, booking: StoredBooking): android.content.Intent {
            chooseBaggage(flow)
            // POSTs to the services call are counted first, so the wait below needs one made by
            // this click.
            val posts = backend.callsTo(path).count { it.method == "POST" }
            BookingSteps.top(flow).view!!.findViewById<TextView>(R.id.primaryButton).performClick()
            AppHost.waitFor("the services sent") { backend.callsTo(path).count { it.method == "POST" } > posts }
            AppHost.passTime(1_500)
            val sheet = ShadowDialog.getLatestDialog()
            // The payment sheet is the newest dialog; its first method is clicked, then its pay
            // button.
            sheet.findViewById<ViewGroup>(R.id.paymentMethods).getChildAt(0).performClick()
            AppHost.passTime(500)
            sheet.findViewById<View>(R.id.payButtonContainer).performClick()
            // Google Pay's availability check may start an activity of its own before the card page.
            var card: android.content.Intent? = null
            // Each poll passes 200 ms and takes the next started activity; only one whose intent
            // has the return-URL extra is kept, so any other started activity is passed over.
            AppHost.waitFor("the card page") {
                AppHost.passTime(200)
                val started = shadowOf(flow).nextStartedActivityForResult?.intent
                if (started?.hasExtra("ru.ralvodex.utair.ui.returnUrlOk") == true) card = started
                card != null
            }
            // The backend now holds the 23 kg baggage as the booking's one pending service.
            assertEquals(listOf("BAG-23"), backend.bookingServices.pending(booking).map { it["id"] })
            return card!!
        }

        /** The card page of [intent] paid by the bank (a test's mark), then left through its return link. */
        fun payOnCardPage(backend: StandInBackend, flow: Activity, intent: android.content.Intent, booking: StoredBooking) {
            val page = Robolectric.buildActivity(BookingPaymentActivity::class.java, intent).setup().get()
            val webView = BookingSteps.views(page, WebView::class.java).single()
            // The backend marks the services paid before the return link is followed, so what the
            // app asks after it sees the services paid.
            backend.bookingServices.markServicesPaid(booking)
            val okUrl = intent.getStringExtra("ru.ralvodex.utair.ui.returnUrlOk")!!
            // The page's WebViewClient must take over a load of its success URL with the order id
            // rather than let the WebView load it.
            assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "$okUrl?orderId=${booking.orderId}"))
            // The flow gets RESULT_OK for the card intent, as it would when the card page
            // finished.
            shadowOf(flow).receiveResult(intent, Activity.RESULT_OK, null)
        }
    }

    @Test
    fun `services added to an order from the orders tab are paid and the main screen says so`() {
        AppHost.awaitAppInit()
        val booking = OrderListTest.seedBooking(backend, hours = 30)
        val main = OrderListTest.openOrders(backend, booking)
        main.findViewById<View>(R.id.addServicesLabel).performClick()
        AppHost.passTime(500)
        val intent = shadowOf(main).nextStartedActivity
        // The label's click must start the services flow; the test then builds that activity from
        // the same intent.
        assertEquals(OrderServicesFlowActivity::class.java.name, intent.component!!.className)
        val flow = Robolectric.buildActivity(OrderServicesFlowActivity::class.java, intent).setup().get()

        val card = buyBaggage(backend, flow, "services/order", booking)
        payOnCardPage(backend, flow, card, booking)

        AppHost.waitFor("the payment tracker") { backend.callsTo("tracker/service/payment/${booking.orderId}").isNotEmpty() }
        // The tracked amount matches the baggage's price of 1 500.
        assertEquals(1500.0, booking.extras["trackedServices"])
        AppHost.waitFor("the purchase message") { AppHost.screenTexts(main).contains("The services were paid") }
    }

    @Test
    fun `a promo code on an order's services keeps what they cost`() {
        AppHost.awaitAppInit()
        val booking = OrderListTest.seedBooking(backend, hours = 30)
        val main = OrderListTest.openOrders(backend, booking)
        main.findViewById<View>(R.id.addServicesLabel).performClick()
        AppHost.passTime(500)
        val flow = Robolectric.buildActivity(OrderServicesFlowActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        chooseBaggage(flow)
        val screen = BookingSteps.top(flow).view!!
        // The total shows one text, the price 1 500 formatted as CheckoutSteps.rub gives it, with
        // no-break spaces made plain.
        assertEquals(CheckoutSteps.rub(1500), CheckoutSteps.texts(screen.findViewById(ru.ralvodex.utair.R.id.totalPriceView)).single())

        BookingSteps.clickRow(flow, "Enter a promo code")
        CheckoutSteps.enterPromoCode("SPRING10")
        // The code on screen shows the dialog's apply has taken effect before the total is read
        // again.
        AppHost.waitFor("the promo code") { CheckoutSteps.texts(screen).contains("SPRING10") }
        // SPRING10 takes its percent off tickets only: the baggage still costs 1 500.
        assertEquals(CheckoutSteps.texts(screen).toString(), CheckoutSteps.rub(1500),
            CheckoutSteps.texts(screen.findViewById(ru.ralvodex.utair.R.id.totalPriceView)).single())
    }

    @Test
    fun `services bought from a boarding pass go to the pass's order`() {
        AppHost.awaitAppInit()
        // openPasses returns the booking and the main screen already showing its boarding pass.
        val (booking, main) = openPasses(backend, hours = 6)
        AppHost.passTime(1_000)

        // single() fails on none or more than one, so only the add-services button inside the
        // actions container counts.
        BookingSteps.views(main, View::class.java).single { it.id == R.id.addServicesButton && (it.parent as View).id == R.id.actions }.performClick()
        AppHost.passTime(500)
        val intent = shadowOf(main).nextStartedActivity
        // The flow's intent carries the from-boarding-pass flag set to true.
        assertEquals(true, intent.getBooleanExtra("ru.ralvodex.utair.ui.from_boarding_pass", false))
        val flow = Robolectric.buildActivity(OrderServicesFlowActivity::class.java, intent).setup().get()

        val card = buyBaggage(backend, flow, "services/boarding", booking)
        // The boarding path queries its services by rloc and last name only.
        assertEquals(mapOf("rloc" to booking.rloc, "lastName" to "IVANOV"), backend.callsTo("services/boarding").first().query)
        payOnCardPage(backend, flow, card, booking)
        AppHost.waitFor("the payment tracker") { backend.callsTo("tracker/service/payment/${booking.orderId}").isNotEmpty() }
    }
}

