/*
 * Drives a sticky-header list for choosing meals per passenger on each flight segment. Section 0
 * holds no items and only a footer, which is used as the screen header with a title and an
 * optional info icon. Each later section n maps to data[n - 1]: its header shows the route, the
 * direction and the flight number, and its items are that segment's passengers. Assigning data
 * recomputes whether every segment goes one way and refreshes all sections. Row taps and info-icon
 * taps are passed out through the selectionAction and infoAction callbacks.
 */
package ru.ralvodex.utair.ui.booking.services.food.passengers

import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.constraint.ConstraintSet.BOTTOM
import android.support.constraint.ConstraintSet.TOP
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.zakariya.stickyheaders.SectioningAdapter
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.util.setDebouncingOnClickListener
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.services.food.passengers.models.PassengerSelectionPM
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.recycler_view.UtairSectioningAdapter

class PassengerSelectionAdapter : UtairSectioningAdapter() {

  /**
   * One ConstraintSet is shared by all rows. Each bind clones the row's current layout into it
   * before editing, so nothing from the previously bound row carries over.
   */
  private val constraintSet = ConstraintSet()

  /**
   * True when every segment has the same direction, in which case headers hide the direction
   * label. For example, [To, To] gives true and [To, Back] gives false. For an empty list, all()
   * returns true.
   */
  private var allInOneDirection = false

  /**
   * When this is non-null, the info icon in the screen header is shown and its text is passed to
   * infoAction.
   */
  var screenHeaderText: String? = null

  var data: List<PassengerSelectionPM.Segment> = emptyList()
    set(value) {
      field = value
      allInOneDirection = value.all { it.direction == Direction.To } ||
          value.all { it.direction == Direction.Back }

      // Everything is refreshed because the section count and every header's direction label
      // depend on the whole list.
      notifyAllSectionsDataSetChanged()
    }

  /**
   * Called with the ids of the tapped row's segment and passenger.
   */
  var selectionAction: ((segmentId: String, passengerId: String) -> Unit)? = null
  var infoAction: ((title: String, message: String) -> Unit)? = null

  override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): HeaderViewHolder {
    val layout = parent.context.layoutInflater().inflate(ru.utair.android.R.layout.item_food_service_segment, parent, false)
    return SegmentHeaderHolder(layout)
  }

  override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): ItemViewHolder {
    val layout = parent.context.layoutInflater().inflate(ru.utair.android.R.layout.item_food_service_passenger, parent, false)
    val holder = SegmentPassengerHolder(layout)
    // The listener is attached once per holder, but the section and position are read when the tap
    // happens, so a recycled holder reports the row it currently shows.
    layout.setDebouncingOnClickListener {
      selectionAction?.invoke(
          data[getDataIndex(holder.section)].id,
          data[getDataIndex(holder.section)].passengers[holder.positionInSection].id
      )
    }
    return holder
  }

  /**
   * Section 0 has no header and no items, so its footer is the first view in the list and serves
   * as the screen header.
   */
  override fun onCreateFooterViewHolder(parent: ViewGroup, footerUserType: Int): FooterViewHolder {
    val view = parent.context.layoutInflater().inflate(ru.utair.android.R.layout.header_services_screen, parent, false)
    return HeaderHolder(view)
  }

  // Section 0 is the screen header, segments start from section 1
  private fun getDataIndex(section: Int): Int {
    return section - 1
  }

  private fun isScreenHeaderSection(section: Int): Boolean {
    return section == 0
  }

  override fun getNumberOfSections(): Int {
    return data.size + 1
  }

  override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
    // With two segments there are sections 0 to 2. Section 0 has 0 items, and section 2 has
    // data[1].passengers.size items.
    return if (isScreenHeaderSection(sectionIndex)) 0 else data[getDataIndex(sectionIndex)].passengers.size
  }

  override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
    return !isScreenHeaderSection(sectionIndex)
  }

  override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
    return isScreenHeaderSection(sectionIndex)
  }

  override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder, section: Int, headerUserType: Int) {
    viewHolder as SegmentHeaderHolder
    val segment = data[getDataIndex(section)]
    viewHolder.arrivalView.text = segment.arrivalCity
    viewHolder.departureView.text = segment.departureCity
    // If all segments share one direction, the label is blank and hidden. Otherwise To shows the
    // depart label and any other direction shows the return label.
    viewHolder.directionView.text =
      if (allInOneDirection) ""
      else viewHolder.directionView.context.getString(
        if (segment.direction == Direction.To) R.string.direction_label_depart
        else R.string.direction_label_return
      )
    viewHolder.directionView.setVisible(!allInOneDirection)
    // The flight number is the format argument of the label resource.
    viewHolder.flightNumber.text =
        String.format(
            viewHolder.itemView.resources
                .getString(R.string.booking_services_seat_select_passenger_flight_number_label),
            segment.flightNumber)
  }

  override fun onBindItemViewHolder(viewHolder: ItemViewHolder, section: Int, index: Int, itemType: Int) {
    viewHolder as SegmentPassengerHolder
    val listItem = data[getDataIndex(section)].passengers[index]
    val segment = data[getDataIndex(section)]

    viewHolder.nameView.text = listItem.name

    // A purchased set counts only when purchasedDishNames is non-null and non-empty. hasDishes
    // means that newly chosen dishes exist.
    val hasComplect = listItem.purchasedDishNames.orEmpty().isNotEmpty()
    val hasDishes = listItem.dishNames.isNotEmpty()

    // A row with a purchased set shows the set's dishes and its purchasedPrice (0 when null) in a
    // disabled price view. Any newly chosen dishes go to the additional views with their own
    // price.
    if (hasComplect) {
      viewHolder.priceView.isEnabled = false
      viewHolder.actionButton.isEnabled = segment.isSelectionEnabled
      viewHolder.priceView.text = (listItem.purchasedPrice ?: 0f).formatPrice(listItem.currency)
      viewHolder.dishesView.text = listItem.purchasedDishNames.orEmpty().joinToString()
      viewHolder.priceView.setVisible(true)
      if (hasDishes) {
        viewHolder.additionalDishesView.text = listItem.dishNames.joinToString()
        viewHolder.additionalPriceView.text = listItem.price.formatPrice(listItem.currency)
        viewHolder.additionalPriceView.setVisible(true)
        viewHolder.additionalDishesView.setVisible(true)
      } else {
        viewHolder.additionalDishesView.setVisible(false)
        viewHolder.additionalPriceView.setVisible(false)
      }
    } else {
      // A row without a purchase shows the chosen dishes and their price, or the not-selected text
      // with the price hidden. Every branch sets each view's visibility because holders are reused
      // between rows.
      viewHolder.priceView.isEnabled = true
      viewHolder.actionButton.isEnabled = segment.isSelectionEnabled
      viewHolder.additionalPriceView.setVisible(false)
      viewHolder.additionalDishesView.setVisible(false)
      if (hasDishes) {
        viewHolder.dishesView.text = listItem.dishNames.joinToString()
        viewHolder.priceView.text = listItem.price.formatPrice(listItem.currency)
        viewHolder.priceView.setVisible(true)
      } else {
        viewHolder.dishesView.setText(R.string.booking_food_not_selected)
        viewHolder.priceView.setVisible(false)
      }
    }

    // The button's position and label depend on the same two flags computed above.
    updateActionButtonConstraints(viewHolder, hasComplect, hasDishes)
    updateActionButtonNames(viewHolder, hasComplect, hasDishes)
  }

  /**
   * Neither purchase nor dishes gives "choose". A purchase only gives "add". Any chosen dishes,
   * with or without a purchase, give "change".
   */
  private fun updateActionButtonNames(viewHolder: SegmentPassengerHolder, hasComplect: Boolean, hasDishes: Boolean) {
    viewHolder.actionButton.text =
      viewHolder.itemView.resources.getString(
        when {
          !hasComplect && !hasDishes -> R.string.booking_services_action_choose
          hasComplect && !hasDishes -> R.string.booking_services_action_add
          else -> R.string.booking_services_action_change
        }
      )
  }

  /**
   * Linking the wrapper's top and bottom to the anchor's top and bottom centres it vertically on
   * that view. The anchor is the additional dishes row only when both a purchase and extra dishes
   * are shown, and the main dishes row otherwise.
   */
  private fun updateActionButtonConstraints(viewHolder: SegmentPassengerHolder, hasComplect: Boolean, hasDishes: Boolean) {
    constraintSet.clone(viewHolder.contentLayout)
    val anchor = if (hasComplect && hasDishes) {
      ru.ralvodex.utair.R.id.additionalDishesView
    } else {
      ru.ralvodex.utair.R.id.dishesView
    }
    constraintSet.connect(ru.ralvodex.utair.R.id.actionButtonWrapper, TOP, anchor, TOP)
    constraintSet.connect(ru.ralvodex.utair.R.id.actionButtonWrapper, BOTTOM, anchor, BOTTOM)
    constraintSet.applyTo(viewHolder.contentLayout)
  }

  class SegmentPassengerHolder(itemView: View) : ItemViewHolder(itemView) {
    val contentLayout: ConstraintLayout = itemView.findViewById(ru.ralvodex.utair.R.id.contentLayout)
    val nameView: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.nameView)
    val dishesView: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.dishesView)
    val priceView: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.priceView)
    val additionalDishesView: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.additionalDishesView)
    val additionalPriceView: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.additionalPriceView)
    val actionButton: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.actionButton)
  }

  class SegmentHeaderHolder(itemView: View) : HeaderViewHolder(itemView) {
    val departureView: TextView = itemView.findViewById(ru.utair.android.R.id.departureCityName)
    val arrivalView: TextView = itemView.findViewById(ru.utair.android.R.id.arrivalCityName)
    val directionView: TextView = itemView.findViewById(ru.ralvodex.utair.R.id.directionLabel)
    val flightNumber: TextView = itemView.findViewById(ru.utair.android.R.id.flightNumber)
  }

  /**
   * The footer holder used for the section-0 screen header.
   */
  class HeaderHolder(view: View) : FooterViewHolder(view) {
    val infoButton: ImageView = view.findViewById(ru.ralvodex.utair.R.id.infoIcon)
    val titleView: TextView = view.findViewById(ru.utair.android.R.id.title)
    val messageView: TextView = view.findViewById(R.id.message)
  }

  /**
   * The title is always the meal title and the message is always hidden. The info click reads
   * screenHeaderText when tapped, so it uses the value current at that moment.
   */
  override fun onBindFooterViewHolder(viewHolder: FooterViewHolder, section: Int, footerUserType: Int) {
    viewHolder as HeaderHolder

    viewHolder.titleView.setText(R.string.booking_meal_title)
    viewHolder.messageView.setVisible(false)

    if (screenHeaderText != null) {
      viewHolder.infoButton.setVisible(true)
      viewHolder.infoButton.setOnClickListener {
        infoAction?.invoke(viewHolder.titleView.text.toString(), screenHeaderText!!)
      }
    }
  }
}
