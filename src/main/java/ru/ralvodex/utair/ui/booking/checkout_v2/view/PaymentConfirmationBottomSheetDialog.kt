/*
 * Shows a bottom sheet that asks the user to confirm a payment. It displays the chosen method's
 * title and icon and a heading built from the price, then wires the confirm and cancel buttons.
 * Each button runs its callback first and then dismisses the sheet. Closing with back or an
 * outside tap also dismisses it, but that path runs neither callback.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.TextView

import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM
import ru.ralvodex.utair.ui.util.getPaymentMethodIcon
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.utair.android.R

class PaymentConfirmationBottomSheetDialog(
  context: Context,
  selectedPaymentMethod: PaymentMethodSelectionItemUM,
  price: CharSequence,
  onConfirmPaymentClicked: () -> Unit,
  onCancelPaymentClicked: () -> Unit
) : BottomSheetDialog(context) {
  init {
    setCancelable(true)
    setCanceledOnTouchOutside(true)
    // Inflated without a parent, so the sheet's width and height come only from the layout params
    // passed to setContentView below.
    val view = context.layoutInflater().inflate(R.layout.bottom_sheet_payment_confirmation, null, false)

    view.findViewById<TextView>(R.id.selectedPaymentMethod).apply {
      text = selectedPaymentMethod.title
      // The method icon is drawn at the start side of the text, sized to its intrinsic bounds.
      setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
          getPaymentMethodIcon(selectedPaymentMethod)), null, null, null)
    }

    view.findViewById<TextView>(R.id.confirmPaymentButton).setOnClickListener {
      onConfirmPaymentClicked()
      dismiss()
    }

    view.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
      onCancelPaymentClicked()
      dismiss()
    }

    // The price is inserted as the format argument of the title string resource.
    view.findViewById<TextView>(R.id.title).text = context.getString(
        R.string.booking_checkout_confirm_payment_title, price)

    setContentView(view, ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT))
  }
}
