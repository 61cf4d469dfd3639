/*
 * Shows a details screen for one comfort seat, built from arguments that the companion factory
 * packs into the controller's Bundle. When the view is created, those arguments are read back to
 * fill in the seat number, the price and a paragraph that depends on the seat type, and the close
 * icon changes as the app bar collapses. The book button pops this screen, but it first reports
 * the seat number to the target controller only when the screen was opened from the tutorial.
 */
package ru.ralvodex.utair.ui.checkin.seats.seatdescription

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.androidext.isVisible
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.seats.models.ComfortSeatTypeUM
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.getString

class SeatDescriptionController(args: Bundle) : Controller(args) {
  /**
   * create and onCreateView share these keys, so each value must be read back under the same key
   * it was written with.
   */
  companion object {
    private const val EXTRA_SEAT_NUMBER = "extra_seat_number"
    private const val EXTRA_IS_FROM_TUTORIAL = "extra_is_from_tutorial"
    private const val EXTRA_COMFORT_SEAT_TYPE = "extra_comfort_seat_type"
    private const val EXTRA_SEAT_PRICE = "extra_seat_price"

    /**
     * comfortSeatType is an ordinal of ComfortSeatTypeUM, so it must be within that enum's range
     * or onCreateView throws when it looks the type up.
     */
    fun create(
      seatNumber: String,
      price: Float,
      comfortSeatType: Int,
      isFromTutorial: Boolean
    ): SeatDescriptionController {
      val args = Bundle().apply {
        putString(EXTRA_SEAT_NUMBER, seatNumber)
        putBoolean(EXTRA_IS_FROM_TUTORIAL, isFromTutorial)
        putInt(EXTRA_COMFORT_SEAT_TYPE, comfortSeatType)
        putFloat(EXTRA_SEAT_PRICE, price)
      }
      return SeatDescriptionController(args)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
    val view = inflater.inflate(R.layout.content_seat_description, container, false)
    val toolbar: Toolbar = view.findViewById(R.id.toolbar)
    val appBar: AppBarLayout = view.findViewById(R.id.appbar)
    val button: Button = view.findViewById(R.id.bookSeatButton)
    val innerSeatsText: TextView = view.findViewById(R.id.textParagraph4)
    val background: View = view.findViewById(R.id.backgroundView)
    val descriptionTextView: TextView = view.findViewById(R.id.seatDescriptionTitle)
    val lastBullet: View = view.findViewById(R.id.bullet4)
    toolbar.setNavigationOnClickListener {
      activityUnsafe.onBackPressed()
    }
    // verticalOffset is 0 when the bar is fully expanded and becomes more negative as it
    // collapses; the blue icon is used once the offset is past -155, and the white one otherwise.
    appBar.addOnOffsetChangedListener { _, verticalOffset ->
      val icon =
        if (verticalOffset < -155) R.drawable.bt_close_action_blue_24x24
        else R.drawable.bt_close_action_white_24x24

      toolbar.setNavigationIcon(icon)
    }
    val seatNumber = args.getString(EXTRA_SEAT_NUMBER) ?: ""
    // A missing type key reads as 0 and selects the first constant, while an out-of-range int
    // throws here.
    val seatType = ComfortSeatTypeUM.values()[args.getInt(EXTRA_COMFORT_SEAT_TYPE)]
    val isFromTutorial = args.getBoolean(EXTRA_IS_FROM_TUTORIAL)
    val price = args.getFloat(EXTRA_SEAT_PRICE)
    button.text =
      activityUnsafe.getString(R.string.seat_description_comfort_description_book_seat, seatNumber)

    descriptionTextView.text = activityUnsafe.getString(
      R.string.seat_description_comfort_seat_description_title,
      price.formatPrice("РУБ")
    )
    // Each branch changes only the views it names, and every other view keeps its layout default;
    // for example, the NoEmergencyFirstRow branch leaves the background as inflated.
    when (seatType) {
      ComfortSeatTypeUM.EmergencyInner -> {
        background.isVisible = true
        innerSeatsText.text = getString(R.string.seat_description_comfort_seat_text_warnings_for_inner_seats)
      }
      ComfortSeatTypeUM.EmergencySide -> {
        background.isVisible = true
        innerSeatsText.text = getString(R.string.seat_description_comfort_seat_text_warnings_for_side_seats)
      }
      ComfortSeatTypeUM.NoEmergencyFirstRow -> {
        innerSeatsText.isVisible = false
        lastBullet.isVisible = false
      }
      ComfortSeatTypeUM.NoEmergencyAfterBusiness -> {
        background.isVisible = false
        innerSeatsText.text = getString(R.string.seat_description_comfort_seat_description_text4)
      }
    }
    // If a target is set that does not implement SeatDescriptionScreenTarget, the cast throws; a
    // null target is skipped. The screen is popped in every case.
    button.setOnClickListener {
      if (isFromTutorial) {
        (targetController as SeatDescriptionScreenTarget?)
          ?.onSelectSeatButtonClicked(seatNumber)
      }
      router.popCurrentController()
    }
    return view
  }
}
