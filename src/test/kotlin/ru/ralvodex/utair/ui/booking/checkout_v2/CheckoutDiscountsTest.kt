/*
 * Checks the checkout's discount controls, promo codes and miles, against the backend's answers
 * and the totals on screen. Every check reads the visible texts of the checkout window or of the
 * latest dialog through CheckoutSteps helpers. The assertions therefore depend on the displayed
 * wording and on rubles written with a space and the ₽ sign. The last test shows that choosing a
 * promo code drops miles already applied, after a confirmation dialog.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import android.support.design.widget.TextInputLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.AppTest
import ru.ralvodex.utair.standin.Account
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutSteps.click
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutSteps.dialog
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutSteps.enterPromoCode
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutSteps.rub
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutSteps.texts
import ru.ralvodex.utair.ui.booking.services.BookingSteps
import ru.ralvodex.utair.ui.profile.signIn
import ru.utair.android.R

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class CheckoutDiscountsTest : AppTest() {

    @Test
    fun `a promo code is checked by the backend and lowers the total`() {
        AppHost.awaitAppInit()
        val activity = CheckoutSteps.openCheckout(backend)
        val screen = activity.window.decorView
        // 8 180 is the undiscounted total from which the other amounts in this test are derived.
        assertTrue(texts(screen).toString(), texts(screen).contains("8 180 ₽"))

        click(screen, "Enter a promo code")
        // enterPromoCode returns the input field, so its error can be read once the backend
        // refuses the code.
        val refused = enterPromoCode("WINTER")
        AppHost.waitFor("the refusal") { refused.error != null }
        assertEquals("The promo code WINTER is not valid", refused.error.toString())

        enterPromoCode("SPRING10")
        AppHost.waitFor("the discount") { texts(screen).contains("Promo code SPRING10") }
        // Ten percent of 8 180 is 818, which leaves 7 362.
        assertTrue(texts(screen).toString(), texts(screen).containsAll(listOf("7 362 ₽", "–818 ₽", "Remove the promo code")))

        click(screen, "Remove the promo code")
        // No wait is needed after removal: the old total and the entry prompt must already be
        // back.
        assertTrue(texts(screen).toString(), texts(screen).containsAll(listOf("8 180 ₽", "Enter a promo code")))
        assertFalse(texts(screen).contains("Promo code SPRING10"))
    }

    @Test
    fun `a promo code keeps the chosen services in the total`() {
        AppHost.awaitAppInit()
        val activity = BookingSteps.openHub(backend)
        BookingSteps.addBaggage(activity)
        CheckoutSteps.openCheckout(activity)
        val screen = activity.window.decorView
        val tickets = BookingSteps.cache.get().selectedForwardOffer!!.tariff!!.totalPrice.toInt()
        // With the baggage at 1 500, the total is the ticket price plus that amount.
        assertTrue(texts(screen).toString(), texts(screen).contains(rub(tickets + 1500)))

        click(screen, "Enter a promo code")
        enterPromoCode("SPRING10")
        AppHost.waitFor("the discount") { texts(screen).contains("Promo code SPRING10") }
        // SPRING10 takes 10% off the tickets; the baggage keeps its price.
        val discount = Math.round(tickets / 10.0).toInt()
        assertTrue(texts(screen).toString(), texts(screen).containsAll(listOf(rub(tickets - discount + 1500), "–" + rub(discount))))
    }

    /** The miles dialog's input, after [typed] is applied. */
    private fun applyMiles(typed: String): TextInputLayout {
        // The latest dialog's window is read on every call, and the input is found in it by id.
        val root = dialog().window!!.decorView
        val input = root.findViewById<TextInputLayout>(ru.ralvodex.utair.R.id.milesInput)
        input.editText!!.setText(typed)
        click(root, "Apply")
        // Half a second lets the check run before the caller reads the error, or finds that the
        // dialog has closed.
        AppHost.passTime(500)
        return input
    }

    @Test
    fun `miles are checked as typed and exclude a promo code`() {
        AppHost.awaitAppInit()
        // The account holds 3 000 miles, which sets the limit tried below.
        val account = backend.profiles.add(Account(backend.profiles.nextCardNo(), "+79995550011", name = "Oleg", miles = 3000))
        // Signed in once the services are chosen: the checkout reads the balance from the profile.
        val activity = BookingSteps.openHub(backend)
        signIn(backend, account)
        // The hub's primary button opens the checkout, which must now offer miles for the
        // signed-in account.
        activity.findViewById<TextView>(R.id.primaryButton).performClick()
        AppHost.waitFor("the checkout") { texts(activity.window.decorView).contains("Pay with miles") }
        val screen = activity.window.decorView

        click(screen, "Pay with miles")
        // Each refusal keeps the dialog open: first an empty field, then a letter among digits,
        // then 5 000 against a balance of 3 000.
        assertEquals("Enter the number of miles", applyMiles("").error.toString())
        assertEquals("Use digits only", applyMiles("12a").error.toString())
        assertEquals("You do not have that many miles", applyMiles("5000").error.toString())
        // More than a Long holds is refused the same way.
        assertEquals("You do not have that many miles", applyMiles("99999999999999999999").error.toString())
        applyMiles("1000")
        // 1 000 is within the balance, so the dialog closes and 1 000 comes off 8 180, leaving 7
        // 180.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(texts(screen).toString(), texts(screen).containsAll(listOf("7 180 ₽", "Paid with miles", "–1 000 ₽")))

        // Miles and a promo code exclude each other: choosing the code drops the miles.
        click(screen, "Enter a promo code")
        val conflict = dialog().window!!.decorView
        assertTrue(texts(conflict).contains("Miles and a promo code cannot be used together. Use the promo code instead of miles?"))
        // Accepting the swap restores the full 8 180 and the miles prompt before any code is
        // entered.
        click(conflict, "Use promo code")
        assertTrue(texts(screen).toString(), texts(screen).containsAll(listOf("8 180 ₽", "Pay with miles")))
        enterPromoCode("SPRING10")
        AppHost.waitFor("the discount") { texts(screen).contains("Promo code SPRING10") }
        assertFalse(texts(screen).contains("Paid with miles"))
    }
}
