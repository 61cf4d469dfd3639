package ru.ralvodex.utair.ui.booking.checkout_v2

import android.app.Dialog
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import ru.ralvodex.utair.AppHost
import ru.ralvodex.utair.standin.StandInBackend
import ru.ralvodex.utair.ui.booking.BookingFlowActivity
import ru.ralvodex.utair.ui.booking.services.BookingSteps
import ru.ralvodex.utair.ui.util.formatPrice
import ru.utair.android.R

/** The checkout as the hub's button opens it, and the dialogs it shows. */
object CheckoutSteps {

    fun openCheckout(backend: StandInBackend): BookingFlowActivity = BookingSteps.openHub(backend).also { openCheckout(it) }

    /** The checkout, opened by the button of the hub on top of [activity]. */
    fun openCheckout(activity: BookingFlowActivity) {
        BookingSteps.top(activity).view!!.findViewById<TextView>(R.id.primaryButton).performClick()
        AppHost.waitFor("the checkout") { BookingSteps.top(activity) is BookingCheckoutController }
        AppHost.waitFor("the summary") { AppHost.screenTexts(activity).contains("Enter a promo code") }
        AppHost.passTime(1_000)
    }

    fun checkout(activity: BookingFlowActivity) = BookingSteps.top(activity) as BookingCheckoutController

    /** The texts shown under [root], with prices' no-break spaces as plain spaces. */
    fun texts(root: View) = AppHost.shownTextViews(root).map { it.text.toString().replace('\u00a0', ' ').replace('\u202f', ' ') }
            .filter { it.isNotBlank() }

    /** [amount] roubles as [texts] reads a price. */
    fun rub(amount: Int) = formatPrice(amount.toFloat(), "RUB").replace('\u00a0', ' ').replace('\u202f', ' ')

    fun click(root: View, text: String) {
        AppHost.shownTextViews(root).first { it.text.toString() == text }.performClick()
        AppHost.passTime(500)
    }

    /** Types [code] into the promo code dialog on screen and applies it; the dialog's input. */
    fun enterPromoCode(code: String): TextInputLayout {
        val root = dialog().window!!.decorView
        val input = root.findViewById<TextInputLayout>(R.id.promoCodeInputLayout)
        input.editText!!.setText(code)
        click(root, "Apply")
        return input
    }

    /** The newest dialog still on screen. */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { check(it.isShowing) { "no dialog on screen" } }
}
