/*
 * Shows a bottom sheet that lists payment methods above a pay button whose label and colour follow
 * the current choice. The caller fills the rows with setupPaymentMethods, then reports each choice
 * through changeSelection. Tapping a row only reports its item to onSelectedItemChanged and does
 * not mark it, so check marks change only when the caller calls changeSelection. changeSelection
 * finds the previously checked method before updating the marks, and changeButton uses that old
 * method to decide whether to recolour the button.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodSelectionItemUM
import ru.ralvodex.utair.ui.util.ensureChildren
import ru.ralvodex.utair.ui.util.getPaymentMethodIcon
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.utair.android.R

class PaymentMethodSelectionBottomSheetDialog(
  context: Context,
  onPayBySelectedMethodClicked: () -> Unit,
  private val onSelectedItemChanged: (PaymentMethodSelectionItemUM) -> Unit
) : BottomSheetDialog(context) {

  private val paymentMethodsContainerView: LinearLayout
  private val payButtonContainer: View
  private val buttonText: TextView
  private val googlePayIcon: ImageView

  init {
    setCancelable(true)
    setCanceledOnTouchOutside(true)
    val view = context.layoutInflater().inflate(R.layout.bottom_sheet_payment_method_selection, null, false)
    paymentMethodsContainerView = view.findViewById(R.id.paymentMethods)
    payButtonContainer = view.findViewById(R.id.payButtonContainer)
    buttonText = view.findViewById(R.id.buttonText)
    googlePayIcon = view.findViewById(R.id.googlePayIcon)
    // Pressing the pay button runs the callback first and then closes the sheet.
    payButtonContainer?.setOnClickListener {
      onPayBySelectedMethodClicked()
      dismiss()
    }
    setContentView(view, ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT))
  }

  /**
   * Row i shows methods[i], and each row's click listener keeps that item to report on later taps.
   */
  fun setupPaymentMethods(methods: List<PaymentMethodSelectionItemUM>) {
    with(paymentMethodsContainerView) {
      ensureChildren(methods.size, R.layout.payment_method_item)
      for (i in 0 until childCount) {
        val child = getChildAt(i)
        val icon = child.findViewById<ImageView>(R.id.paymentMethodIcon)
        icon.setImageResource(getPaymentMethodIcon(methods[i]))

        val textView = child.findViewById<TextView>(R.id.paymentMethodName)
        textView.text = methods[i].title

        child.setOnClickListener { onSelectedItemChanged(methods[i]) }
      }
    }
  }

  /**
   * Rows are matched to allMethodsIds by position, so it must be in the same order as the list
   * given to setupPaymentMethods. Rows beyond its size are left unchanged. A row is checked when
   * its item equals selectedMethod.
   */
  fun changeSelection(
    selectedMethod: PaymentMethodSelectionItemUM,
    allMethodsIds: List<PaymentMethodSelectionItemUM>
  ) {
    var oldSelectedMethod: PaymentMethodSelectionItemUM? = null
    with(paymentMethodsContainerView) {
      for (i in 0 until childCount) {
        val child = getChildAt(i)
        val checkView = child.findViewById<ImageView>(R.id.checkView)
        if (i < allMethodsIds.size) {
          // The old selection is read before the row's mark is overwritten. If no row was checked,
          // as on the first call, it stays null.
          if (checkView.isSelected) {
            oldSelectedMethod = allMethodsIds[i]
          }
          checkView.isSelected = allMethodsIds[i] == selectedMethod
        }
      }
    }
    changeButton(oldSelectedMethod, selectedMethod)
  }

  private fun changeButton(
    oldSelectedId: PaymentMethodSelectionItemUM?,
    newSelectedId: PaymentMethodSelectionItemUM
  ) {
    // The label is updated on every selection. The colour is updated only in the cases listed
    // below.
    changeButtonText(newSelectedId)
    // the color is only animated on first selection or when switching to or from Google Pay
    if (oldSelectedId == null ||
        googlePaySelectionChanged(oldSelectedId, newSelectedId) ||
        googlePaySelectionChanged(newSelectedId, oldSelectedId)
    ) {
      changeButtonColor(newSelectedId)
    }
  }

  /**
   * This is true only when the old method is Google Pay and the new one is not. changeButton calls
   * it both ways round to catch either direction. For example, going from a card to Google Pay
   * gives false, then true.
   */
  private fun googlePaySelectionChanged(
    oldSelectedId: PaymentMethodSelectionItemUM,
    newSelectedId: PaymentMethodSelectionItemUM
  ): Boolean {
    return (oldSelectedId is PaymentMethodSelectionItemUM.GooglePay &&
        newSelectedId !is PaymentMethodSelectionItemUM.GooglePay)
  }

  private fun changeButtonText(newSelectedId: PaymentMethodSelectionItemUM) {
    // Any method that is neither Google Pay nor a saved card uses the new-card label.
    val textId =
        when (newSelectedId) {
          is PaymentMethodSelectionItemUM.GooglePay -> R.string.booking_checkout_pay_uses_google_pay
          is PaymentMethodSelectionItemUM.UserSavedBankCard -> R.string.booking_checkout_pay_uses_user_bank_card
          else -> R.string.booking_checkout_pay_uses_new_card
        }
    buttonText.setText(textId)
  }

  private fun changeButtonColor(newSelectedId: PaymentMethodSelectionItemUM) {
    val isGooglePayButton = newSelectedId is PaymentMethodSelectionItemUM.GooglePay
    googlePayIcon.setVisible(isGooglePayButton)
    val googlePayColor = ContextCompat.getColor(context, R.color.payment_method_selection_pay_button_google_pay)
    val cardColor = ContextCompat.getColor(context, R.color.payment_method_selection_pay_button_card)
    // The animation starts from the opposite colour, not from the current background. Switching to
    // Google Pay fades from the card colour to the Google Pay colour, and any other change goes
    // the other way.
    val colorAnimation = ValueAnimator.ofObject(
        ArgbEvaluator(),
        if (isGooglePayButton) cardColor else googlePayColor,
        if (isGooglePayButton) googlePayColor else cardColor)
    colorAnimation.duration = 250L // milliseconds

    // Each animation frame writes the interpolated ARGB value to the button's background.
    colorAnimation.addUpdateListener { animator ->
      payButtonContainer.setBackgroundColor((animator.animatedValue as Int))
    }
    colorAnimation.start()
    googlePayIcon.setVisible(isGooglePayButton)
  }
}
