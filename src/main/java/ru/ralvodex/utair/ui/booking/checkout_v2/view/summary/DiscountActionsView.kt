/*
 * Shows two discount actions, miles and promo code, on a white background and reports taps back to
 * the caller. setContent picks each label from whether that discount is applied and caches both
 * applied flags. The click handlers set up in init read those cached flags on each tap, so a
 * listener always gets the state from the last setContent call. Listeners may be set or replaced
 * at any time, because they are looked up again on every click.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.DiscountActionsUM
import ru.utair.android.R

class DiscountActionsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val milesAction: TextView
  private val promoCodeAction: TextView

  /**
   * These flags are cached from the last setContent and passed to the matching listener. Both stay
   * false until setContent runs.
   */
  private var promoCodeApplied: Boolean = false
  private var milesApplied: Boolean = false

  private var promoCodeActionClickListener: ((Boolean) -> Unit)? = null
  private var milesActionClickListener: ((Boolean) -> Unit)? = null

  init {
    inflate(context, R.layout.view_discount_actions, this)
    setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    milesAction = findViewById(R.id.milesAction)
    promoCodeAction = findViewById(R.id.promoCodeAction)

    // With a null listener, the tap does nothing.
    milesAction.setOnClickListener {
      milesActionClickListener?.invoke(milesApplied)
    }
    promoCodeAction.setOnClickListener {
      promoCodeActionClickListener?.invoke(promoCodeApplied)
    }
  }

  fun setContent(value: DiscountActionsUM) {
    // Only the miles action is shown or hidden here. setContent leaves the promo-code action's
    // visibility as it is.
    milesAction.setVisible(value.milesAvailable)
    val promoCodeActionRes =
      if (value.promoCodeApplied) R.string.booking_checkout_cancel_promocode_action
      else R.string.booking_checkout_enter_promocode_action

    val milesActionRes =
      if (value.milesApplied) R.string.booking_checkout_cancel_miles_discount_action
      else R.string.booking_checkout_use_miles_action

    // The text flips between the apply and cancel labels, so the listener's Boolean tells which of
    // the two the user tapped.
    promoCodeAction.text = context.getString(promoCodeActionRes)
    milesAction.text = context.getString(milesActionRes)

    promoCodeApplied = value.promoCodeApplied
    milesApplied = value.milesApplied
  }

  fun setMilesActionClickListener(milesActionClickListener: ((Boolean) -> Unit)?) {
    this.milesActionClickListener = milesActionClickListener
  }

  fun setPromoCodeActionClickListener(promoCodeActionClickListener: ((Boolean) -> Unit)?) {
    this.promoCodeActionClickListener = promoCodeActionClickListener
  }
}
