/*
 * Exercises the checkout's payment step against the backend. It covers the total a booking is
 * created at, a price that changes between showing and booking, and a promo code lost on the way.
 * It also covers the card page's fault link and cards kept for later. payAndWaitForMethods taps
 * Pay and returns either the payment method sheet or, when two creates are expected, the price
 * question dialog. Tests change the backend's fareRise and promoCodes; the After hook and a
 * finally block put them back, so other tests see base fares and SPRING10 at 10.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.ui.booking.BookingFlowActivity
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutSteps.click
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutSteps.dialog
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutSteps.texts
import ru.ralvodex.utair.ui.booking.payment.BookingPaymentActivity
import ru.ralvodex.utair.ui.booking.services.BookingSteps
import ru.ralvodex.utair.ui.profile.signIn
import ru.utair.android.R

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class CheckoutPaymentTest : AppTest() {

    @After
    fun clearBackend() {
        // Clears the fare change after every test, so totals such as 8 180 hold for whichever test
        // runs next.
        backend.bookingCheckout.fareRise = 0
    }

    /** Taps Pay on the checkout and waits for the payment method sheet after [creates] calls. */
    private fun payAndWaitForMethods(activity: BookingFlowActivity, creates: Int = 1): Dialog {
        // Counted before the tap, so the wait below sees only the create this tap causes.
        val before = backend.callsTo("booking/create").size
        CheckoutSteps.checkout(activity).view!!.findViewById<TextView>(R.id.primaryButton).performClick()
        AppHost.passTime(500)
        // A creates value above one means the caller expects the price question, so the showing
        // dialog is returned and the wait for a booking is skipped.
        if (creates > 1) {
            AppHost.waitFor("the price question") { ShadowDialog.getLatestDialog()?.isShowing == true }
            return dialog()
        }
        AppHost.waitFor("the booking") { backend.callsTo("booking/create").size > before }
        // The method sheet is recognised by its paymentMethods container, not merely by some
        // dialog showing.
        AppHost.waitFor("the methods") { ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(R.id.paymentMethods) != null }
        return dialog()
    }

    @Test
    fun `services chosen in the hub join the fare row and the total the booking is created at`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.openHub(backend)
        BookingSteps.addBaggage(activity)
        CheckoutSteps.openCheckout(activity)
        val summary = texts(activity.window.decorView)
        // 9 680 is 8 780 for the fare with the baggage plus 900 of fees, and the booking must be
        // stored at that same total.
        assertTrue(summary.toString(), summary.containsAll(listOf("9 680 ₽", "Fare and services", "8 780 ₽", "Fees", "900 ₽")))
        payAndWaitForMethods(activity)
        assertEquals(9680.0, backend.bookings.all.last().totalPrice, 0.0)
    }

    @Test
    fun `a changed price asks before the payment goes on`() {
        AppHost.awaitAppInit()
        // A rise of 500 turns 8 180 into the 8 680 that the question shows beside the old price.
        backend.bookingCheckout.fareRise = 500
        val activity = CheckoutSteps.openCheckout(backend)
        val creates = backend.callsTo("booking/create").size
        val question = payAndWaitForMethods(activity, creates = 2).window!!.decorView
        assertTrue(texts(question).toString(), texts(question).containsAll(listOf("The price has changed", "8 680 ₽", "8 180 ₽")))

        click(question, "Continue")
        // Two creates follow the Pay tap: the one that raised the question and one more after
        // Continue, which stores 8 680.
        AppHost.waitFor("the confirmation") { backend.callsTo("booking/create").size == creates + 2 }
        assertEquals(8680.0, backend.bookings.all.last().totalPrice, 0.0)
        AppHost.waitFor("the methods") { ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(R.id.paymentMethods) != null }
        assertTrue(texts(dialog().window!!.decorView).contains("New bank card"))
    }

    @Test
    fun `declining a changed price starts the search over`() {
        AppHost.awaitAppInit()
        // A fall of 300 also counts as a change: 8 180 becomes 7 880, and the question still
        // appears.
        backend.bookingCheckout.fareRise = -300
        val activity = CheckoutSteps.openCheckout(backend)
        val creates = backend.callsTo("booking/create").size
        val question = payAndWaitForMethods(activity, creates = 2).window!!.decorView
        assertTrue(texts(question).toString(), texts(question).containsAll(listOf("7 880 ₽", "8 180 ₽")))
        click(question, "Cancel")
        // Cancel starts the flow activity again with CLEAR_TOP. After a second there is still only
        // the one create call, so the declined price is never booked.
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(BookingFlowActivity::class.java.name, search.component!!.className)
        assertTrue(search.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        AppHost.passTime(1_000)
        assertEquals(creates + 1, backend.callsTo("booking/create").size)
    }

    @Test
    fun `a promo code refused after a price change ends in its error`() {
        AppHost.awaitAppInit()
        val activity = CheckoutSteps.openCheckout(backend)
        val screen = activity.window.decorView
        click(screen, "Enter a promo code")
        CheckoutSteps.enterPromoCode("SPRING10")
        AppHost.waitFor("the discount") { texts(screen).contains("Promo code SPRING10") }

        // By the time of paying the fares cost more and the code has run out.
        backend.bookingCheckout.fareRise = 500
        // The code is dropped on the backend after the screen accepted it, so only the call made
        // on paying can refuse it.
        backend.bookingCheckout.promoCodes.remove("SPRING10")
        try {
            CheckoutSteps.checkout(activity).view!!.findViewById<TextView>(R.id.primaryButton).performClick()
            AppHost.waitFor("the error") { texts(screen).contains("Could not apply the promo code") }
        } finally {
            // Runs even when the wait fails, putting SPRING10 back at 10 for the other tests that
            // enter it.
            backend.bookingCheckout.promoCodes["SPRING10"] = 10
        }
    }

    @Test
    fun `a card page that ends on the fault link shows the failure`() {
        AppHost.awaitAppInit()
        val activity = CheckoutSteps.openCheckout(backend)
        val sheet = payAndWaitForMethods(activity)
        sheet.findViewById<View>(R.id.payButtonContainer).performClick()
        AppHost.waitFor("the card page") {
            AppHost.passTime(200)
            shadowOf(activity).peekNextStartedActivityForResult() != null
        }
        val started = shadowOf(activity).nextStartedActivityForResult
        val page = Robolectric.buildActivity(BookingPaymentActivity::class.java, started.intent).setup().get()
        val webView = BookingSteps.views(page, WebView::class.java).single()

        // The stand-in's fault link starts with its ok link: the fault is checked first.
        val okUrl = started.intent.getStringExtra("ru.ralvodex.utair.ui.returnUrlOk")!!
        val faultUrl = started.intent.getStringExtra("ru.ralvodex.utair.ui.returnUrlFault")!!
        assertTrue(faultUrl.startsWith(okUrl))
        // With an order id appended, the fault link is handled by the page and ends with
        // RESULT_FIRST_USER, not RESULT_OK.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "$faultUrl?orderId=1"))
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(page).resultCode)

        // With that code passed back, the checkout must stay attached and show the failure. The
        // booking stays unpaid and no tracker call is made.
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).resultCode, null)
        AppHost.waitFor("the failure message") { texts(activity.window.decorView).contains("Payment failed. Try again.") }
        assertTrue(CheckoutSteps.checkout(activity).isAttached)
        assertFalse(backend.bookings.all.last().paid)
        assertTrue(backend.callsTo("tracker/booking/payment/${backend.bookings.all.last().orderId}").isEmpty())
    }

    @Test
    fun `where Google Pay cannot pay the card is the way offered`() {
        AppHost.awaitAppInit()
        val activity = CheckoutSteps.openCheckout(backend)
        assertTrue(texts(activity.window.decorView).contains("Pay"))
        val sheet = payAndWaitForMethods(activity)
        // The sheet holds only the new-card entry and its pay button, with no other method.
        assertEquals(listOf("New bank card", "Pay by card"), texts(sheet.window!!.decorView))

        // The count taken here keeps earlier payment starts from meeting the wait below.
        val starts = backend.callsTo("booking/payment/start").size
        sheet.findViewById<View>(R.id.payButtonContainer).performClick()
        AppHost.waitFor("the payment start") { backend.callsTo("booking/payment/start").size > starts }
        AppHost.waitFor("the card page") {
            AppHost.passTime(200)
            shadowOf(activity).peekNextStartedActivityForResult() != null
        }
    }

    @Test
    fun `a card kept on the card page is offered at the next checkout and paying with it sends its id`() {
        AppHost.awaitAppInit()
        // The account is signed in before the first checkout, so a kept card can be stored on it
        // and compared at the end.
        val account = backend.profiles.add(Account(backend.profiles.nextCardNo(), "+79995550031"))
        signIn(backend, account)
        val first = CheckoutSteps.openCheckout(backend)
        payAndWaitForMethods(first).findViewById<View>(R.id.payButtonContainer).performClick()
        AppHost.waitFor("the card page") {
            AppHost.passTime(200)
            shadowOf(first).peekNextStartedActivityForResult() != null
        }
        // The card page's form, posted as the page posts it, with the box to keep the card ticked.
        val page = URL(shadowOf(first).nextStartedActivityForResult.intent.getStringExtra("ru.ralvodex.utair.ui.redirectUrl")!!)
        // The form's action is pulled from the page text by the pattern "action":"…" and then
        // posted to that path on the page's host.
        val action = Regex("\"action\":\"([^\"]+)\"").find(page.readText())!!.groupValues[1]
        (URL(page, "/$action").openConnection() as HttpURLConnection).run {
            doOutput = true
            // keep=on is the ticked box; the card number is sent with plus signs, which form
            // encoding reads as spaces.
            outputStream.use { it.write("cardNumber=4111+1111+1111+1111&keep=on".toByteArray()) }
            inputStream.close()
        }

        val second = CheckoutSteps.openCheckout(backend)
        val sheet = payAndWaitForMethods(second)
        // The kept card comes first, shown with only its first and last four digits, above the
        // new-card entry.
        assertEquals(listOf("4111 •••• 1111", "New bank card", "Pay with this card"), texts(sheet.window!!.decorView))
        sheet.findViewById<View>(R.id.payButtonContainer).performClick()
        AppHost.passTime(500)
        // Paying with a kept card first shows a confirmation dialog, and the payment starts only
        // after its button is tapped.
        dialog().findViewById<View>(R.id.confirmPaymentButton).performClick()
        AppHost.waitFor("the payment start") { backend.bookings.all.last().extras["cardId"] != null }
        // The id sent with the booking must match the one the backend stored on the account when
        // the card was kept.
        assertEquals(account.cards.single()["cardId"], backend.bookings.all.last().extras["cardId"])
    }
}
