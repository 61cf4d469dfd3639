package ru.ralvodex.utair.ui.booking.checkout_v2

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.Robolectric
import ru.ralvodex.utair.standin.StoredBooking
import ru.ralvodex.utair.ui.booking.BookingFlowActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.ui.booking.payment.BookingPaymentActivity
import ru.ralvodex.utair.ui.booking.services.BookingSteps
import ru.utair.android.R

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BookingCheckoutTest {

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

    /** From the hub through checkout to the card page's intent: the booking is created, unpaid. */
    private fun openCardPage(): Pair<BookingFlowActivity, StoredBooking> {
        val bookingsBefore = backend.bookings.all.size
        val startsBefore = backend.callsTo("booking/payment/start").size
        val activity = BookingSteps.openHub(backend)
        activity.findViewById<TextView>(R.id.primaryButton).performClick()
        AppHost.waitFor("the checkout") { BookingSteps.top(activity) is BookingCheckoutController }
        AppHost.passTime(1_500)
        println(AppHost.screenTexts(activity))

        BookingSteps.top(activity).view!!.findViewById<TextView>(R.id.primaryButton).performClick()
        AppHost.waitFor("the booking") { backend.bookings.all.size > bookingsBefore }
        AppHost.passTime(1_500)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<ViewGroup>(R.id.paymentMethods).getChildAt(0).performClick()
        AppHost.passTime(500)
        sheet.findViewById<View>(R.id.payButtonContainer).performClick()
        AppHost.waitFor("the payment start") { backend.callsTo("booking/payment/start").size > startsBefore }
        AppHost.waitFor("the card page") {
            AppHost.passTime(200)
            shadowOf(activity).peekNextStartedActivityForResult() != null
        }
        return activity to backend.bookings.all.last()
    }

    @Test
    fun `paying creates the booking and opens the card page of the order`() {
        AppHost.awaitAppInit()
        val (activity, booking) = openCardPage()
        val passenger = BookingSteps.cache.get().passengersDraft.single().data!!
        assertEquals(passenger.lastName, booking.passengers.single()["lastName"])
        assertEquals(BookingSteps.cache.get().selectedForwardOffer!!.flight.firstSegment.flightNumber, booking.segments.single()["flightNumber"])
        assertEquals("buyer@example.com", booking.email)
        assertEquals("BC", backend.bookingCheckout.methods[booking.orderId])
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BookingPaymentActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.getStringExtra("ru.ralvodex.utair.ui.redirectUrl")!!.endsWith("/pay/${booking.orderId}"))
        assertEquals(false, booking.paid)
    }

    @Test
    fun `a paid card page finishes the payment and reports it to the tracker`() {
        AppHost.awaitAppInit()
        val (activity, booking) = openCardPage()
        val started = shadowOf(activity).nextStartedActivityForResult
        val page = Robolectric.buildActivity(BookingPaymentActivity::class.java, started.intent).setup().get()
        val webView = BookingSteps.views(page, WebView::class.java).single()
        assertEquals(started.intent.getStringExtra("ru.ralvodex.utair.ui.redirectUrl"), shadowOf(webView).lastLoadedUrl)

        // The bank takes the money, then its page follows the return link.
        booking.paid = true
        val okUrl = started.intent.getStringExtra("ru.ralvodex.utair.ui.returnUrlOk")!!
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "$okUrl?orderId=${booking.orderId}"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        AppHost.waitFor("the payment tracker") { backend.callsTo("tracker/booking/payment/${booking.orderId}").isNotEmpty() }
    }

    @Test
    fun `an unpaid card page leaves by the fault link, which wins over the ok link it extends`() {
        AppHost.awaitAppInit()
        val (activity, booking) = openCardPage()
        val started = shadowOf(activity).nextStartedActivityForResult
        val page = Robolectric.buildActivity(BookingPaymentActivity::class.java, started.intent).setup().get()
        val webView = BookingSteps.views(page, WebView::class.java).single()
        val okUrl = started.intent.getStringExtra("ru.ralvodex.utair.ui.returnUrlOk")!!
        val faultUrl = started.intent.getStringExtra("ru.ralvodex.utair.ui.returnUrlFault")!!
        assertTrue(faultUrl.startsWith(okUrl))

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "$faultUrl?orderId=${booking.orderId}"))
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(page).resultCode)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_FIRST_USER, null)
        AppHost.passTime(2_000)
        assertTrue(AppHost.screenTexts(activity).toString(), AppHost.screenTexts(activity).contains("Payment failed. Try again."))
        assertEquals(false, booking.paid)
        assertTrue(backend.callsTo("tracker/booking/payment/${booking.orderId}").isEmpty())
    }

    @Test
    fun `a fare that rose since the search is shown and confirmed before the payment`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.openHub(backend)
        activity.findViewById<TextView>(R.id.primaryButton).performClick()
        AppHost.waitFor("the checkout") { BookingSteps.top(activity) is BookingCheckoutController }
        AppHost.passTime(1_500)
        backend.bookingCheckout.fareRise = 700
        val creates = backend.callsTo("booking/create").size
        BookingSteps.top(activity).view!!.findViewById<TextView>(R.id.primaryButton).performClick()
        AppHost.waitFor("the booking") { backend.callsTo("booking/create").size > creates }
        AppHost.passTime(1_500)
        val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view is TextView && view.isShown) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        val old = backend.bookings.all.last().totalPrice.toInt() - 700
        assertEquals(listOf("The price has changed", "${old + 700}", "$old"),
            listOf(texts[0], texts[2].filter(Char::isDigit), texts[3].filter(Char::isDigit)))
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitFor("the confirmation") { backend.callsTo("booking/create").size == creates + 2 }
        AppHost.passTime(1_500)
        // Confirmed, the payment goes on to its methods.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.paymentMethods) != null)
    }

    private fun dialogTexts(dialog: android.app.Dialog): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view is TextView && view.isShown && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(dialog.window!!.decorView)
        return texts
    }

    /** The hub of a filled booking, then its checkout. */
    private fun openCheckout(): BookingFlowActivity {
        val activity = BookingSteps.openHub(backend)
        activity.findViewById<TextView>(R.id.primaryButton).performClick()
        AppHost.waitFor("the checkout") { BookingSteps.top(activity) is BookingCheckoutController }
        AppHost.passTime(1_500)
        return activity
    }

    @Test
    fun `Google Pay, which answers that it cannot pay, is not offered and the card is paid with`() {
        AppHost.awaitAppInit()
        val activity = openCheckout()
        val creates = backend.callsTo("booking/create").size
        BookingSteps.top(activity).view!!.findViewById<TextView>(R.id.primaryButton).performClick()
        AppHost.waitFor("the booking") { backend.callsTo("booking/create").size > creates }
        AppHost.passTime(1_500)
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals(listOf("New bank card", "Pay by card"), dialogTexts(sheet))

        val starts = backend.callsTo("booking/payment/start").size
        sheet.findViewById<View>(R.id.payButtonContainer).performClick()
        AppHost.waitFor("the payment start") { backend.callsTo("booking/payment/start").size > starts }
        assertEquals("BC", backend.bookingCheckout.methods[backend.bookings.all.last().orderId])
    }

    @Test
    fun `a promo code the backend refuses is reported, and a valid one takes its discount`() {
        AppHost.awaitAppInit()
        val activity = openCheckout()
        BookingSteps.clickRow(activity, "Enter a promo code")
        val dialog = ShadowDialog.getLatestDialog()
        fun apply(code: String) {
            val checks = backend.callsTo("account/promo/check").size
            dialog.findViewById<android.support.design.widget.TextInputLayout>(R.id.promoCodeInputLayout).editText!!.setText(code)
            dialog.findViewById<View>(R.id.buttonApply).performClick()
            AppHost.waitFor("the promo check") { backend.callsTo("account/promo/check").size > checks }
            AppHost.passTime(1_500)
        }
        val total = AppHost.screenTexts(activity)[2].filter(Char::isDigit).toInt()
        apply("WINTER99")
        assertTrue(dialog.isShowing)
        assertTrue(dialogTexts(dialog).toString(), dialogTexts(dialog).contains("The promo code WINTER99 is not valid"))

        apply("SPRING10")
        val texts = AppHost.screenTexts(activity)
        assertEquals(false, dialog.isShowing)
        val discount = Math.round(total / 10.0).toInt()
        assertEquals(listOf("${total - discount}", "$discount"),
            listOf(texts[2].filter(Char::isDigit), texts[texts.indexOf("Promo code SPRING10") + 1].filter(Char::isDigit)))
    }
}
