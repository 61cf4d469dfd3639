/*
 * Renders the header of one flight direction: price, destination, departure text and an optional
 * title, plus a more/collapse button and an arrow icon. setContent fills the text and remembers
 * the direction. setExpanded only restyles the button and icon, so the caller keeps the expanded
 * state and must call it after each toggle. A tap anywhere on the header passes the remembered
 * direction to the click listener.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.summary

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.FlightHeaderUM
import ru.utair.android.R

class FlightHeaderView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  private val totalPrice: TextView
  private val destination: TextView
  private val departureDateTime: TextView
  private val directionTitle: TextView
  private val expanStateIcon: ImageView
  private val moreButton: TextView

  private var clickListener: ((Direction) -> Unit)? = null

  /**
   * This value is set by setContent and sent to the listener by the root click handler, so the
   * header needs content before it is tapped.
   */
  private var direction: Direction? = null

  init {
    inflate(context, R.layout.view_flight_header, this)
    expanStateIcon = findViewById(R.id.expanStateIcon)
    moreButton = findViewById(R.id.moreButton)
    totalPrice = findViewById(R.id.totalPrice)
    destination = findViewById(R.id.destination)
    departureDateTime = findViewById(R.id.departureDateTime)
    directionTitle = findViewById(R.id.directionTitle)

    setOnClickListener { clickListener?.invoke(direction!!) }
    background = ContextCompat.getDrawable(context, R.drawable.bg_round_rect_4dp_white)
  }

  fun setContent(value: FlightHeaderUM) {
    departureDateTime.text = value.departureDateTime
    destination.text = value.destination
    totalPrice.text = value.totalPrice

    // A null title hides the view and leaves its text empty.
    directionTitle.setVisible(value.directionTitle != null)
    directionTitle.text = value.directionTitle
    direction = value.direction
  }

  /**
   * With true, the button gets the collapse label, a square pale-blue background and an up arrow.
   * With false, it gets the more label, rounded bottom corners and a down arrow.
   */
  fun setExpanded(expanded: Boolean) {
    setMoreButtonText(expanded)
    setMoreButtonBackground(expanded)
    changeExpanStateIcon(expanded)
  }

  /**
   * The cast needs margin-capable layout params from the parent, or it throws. The dp value is
   * converted to pixels, and the params are assigned again so the new margin is laid out.
   */
  fun setMarginStartDp(marginDp: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.marginStart = context.dpToPx(marginDp)
    layoutParams = lp
  }

  fun setMarginEndDp(marginDp: Int) {
    val lp = layoutParams as ViewGroup.MarginLayoutParams
    lp.marginEnd = context.dpToPx(marginDp)
    layoutParams = lp
  }

  fun setClickListener(clickListener: ((Direction) -> Unit)?) {
    this.clickListener = clickListener
  }

  private fun setMoreButtonText(expanded: Boolean) {
    val moreText =
      if (expanded) R.string.booking_checkout_action_collapse
      else R.string.booking_checkout_more
    moreButton.text = context.getString(moreText)
  }

  private fun setMoreButtonBackground(expanded: Boolean) {
    val roundBackground =
      if (expanded) R.drawable.bg_rect_pale_blue
      else R.drawable.bg_round_rect_4dp_bottom_pale_blue

    moreButton.background = ContextCompat.getDrawable(context, roundBackground)
  }

  private fun changeExpanStateIcon(expanded: Boolean) {
    val iconSrc =
      if (expanded) R.drawable.ic_arrow_drop_up_blue_24dp
      else R.drawable.ic_arrow_drop_down_blue_24dp
    expanStateIcon.setImageResource(iconSrc)
  }
}
