/*
 * Shows a flight segment as a header that toggles between a collapsed and an expanded layout. The
 * collapsed ConstraintSet is captured from the inflated XML, and the expanded one is derived from
 * it on first use by moving the title to the top and the subtitle below headerGuideline. Children
 * are shown per state by their tag, while a few header views stay visible in both states.
 * setSegment fills the texts and records whether a vehicle name and link exist, and later state
 * changes use these flags to show the flight info row.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.transitionseverywhere.ChangeBounds
import com.transitionseverywhere.Fade
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.domain.models.checkin.Segment
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.getDurationString
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.web_view.openCustomTab

/**
 * This view is mandantory to support animation
 * of moving title and subtitle views up from [ConstraintSet] collapsed state
 * to [ConstraintSet] expanded state.
 */
class ExpandableSegmentView @JvmOverloads constructor(context: Context,
                                                      attributeSet: AttributeSet? = null,
                                                      defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {

  /**
   * Must run before the findViewById properties and the collapsedConstraints clone below, which
   * read the inflated children.
   */
  init {
    context.layoutInflater()
        .inflate(R.layout.view_expandable_segment_summary, this, true)
  }

  private val titleView: TextView = findViewById(R.id.titleView)
  private val subtitleWrapperView: View = findViewById(R.id.subtitleWrapperView)
  private val collapsedSubtitleView: TextView = findViewById(R.id.collapsedSubtitleView)
  private val expandedSubtitleView: TextView = findViewById(R.id.expandedSubtitleView)
  private val toggleStateClickAreaView: View = findViewById(R.id.toggleStateClickAreaView)
  private val expandArrowView: View = findViewById(R.id.expandArrowView)
  private val flightInfoView: TextView = findViewById(R.id.flightInfoView)
  private val flightInfoViewClickArea: View = findViewById(R.id.flightInfoViewClickArea)
  private val departureTimeView: TextView = findViewById(R.id.departureTimeView)
  private val arrivalTimeView: TextView = findViewById(R.id.arrivalTimeView)
  private val flightDurationView: TextView = findViewById(R.id.flightDurationView)
  private val departurePortInfoView: TextView = findViewById(R.id.departurePortInfoView)
  private val arrivalPortInfoView: TextView = findViewById(R.id.arrivalPortInfoView)

  /**
   * Set by setupFlightInfoView and read on every state change, so the flight info row stays hidden
   * for a segment without a vehicle name or link, even when expanded.
   */
  private var isVehicleNameAvailable = false
  private var isVehicleUrlAvailable = false

  /**
   * Called when [isExpanded] is changed
   */
  var expandedStateChangeListener: ((Boolean) -> Unit)? = null

  private var isExpanded = false

  init {
    toggleStateClickAreaView.setOnClickListener {
      // Toggles with animation, then reports the new state; calling setIsExpanded from code does
      // not notify the listener.
      setIsExpanded(!isExpanded)
      expandedStateChangeListener?.invoke(isExpanded)
    }
  }

  /**
   * [ConstraintSet] for collapsed state
   */
  private val collapsedConstraints = ConstraintSet().also {
    // A snapshot of the constraints as inflated, taken once during construction.
    it.clone(this)
  }

  /**
   * [ConstraintSet] for expanded state
   * We create it on-demand
   * So we can just clone [collapsedConstraints] and adjust chain of views
   * with respect to the current layout margins/constraints/etc.
   */
  private var expandedConstraints: ConstraintSet? = null

  init {
    // Placed after collapsedConstraints is initialized because applyExpandedConstraints reads it;
    // it applies the collapsed state without animation, since isExpanded starts false.
    onExpandedStateChanged(isExpanded) // to set initial state
  }

  fun setSegment(segment: Segment) {
    val depArriveString = resources.getString(
        R.string.boarding_pass_utnext_depart_arrive_points, segment.departureCityName, segment.arrivalCityName)
    val flightInfoString = resources.getString(
        R.string.boarding_pass_utnext_flight_info,
        segment.flightNumberFull,
        DateFormatters.DAY_MONTH.format(segment.departureTime))
    // set title/subtitle
    titleView.text = flightInfoString
    collapsedSubtitleView.text = depArriveString
    expandedSubtitleView.text = depArriveString
    // set airplane company text
    setupFlightInfoView(segment.vehicleName, segment.vehicleDetailUrl)
    // set depart/arrive time
    departureTimeView.text = DateFormatters.HOURS_MINUTES.format(segment.departureTime)
    arrivalTimeView.text = DateFormatters.HOURS_MINUTES.format(segment.arrivalTime)
    // set flight duration
    flightDurationView.text = if (segment.duration > 0) getDurationString(context, segment.duration) else "–"
    // set depart port info
    departurePortInfoView.text = resources.getString(
        R.string.boarding_pass_utnext_port_info_expanded,
        segment.departurePortCode, segment.departurePortName)
    // set arrive port info
    arrivalPortInfoView.text = resources.getString(
        R.string.boarding_pass_utnext_port_info_expanded,
        segment.arrivalPortCode, segment.arrivalPortName)
  }

  private fun setupFlightInfoView(vehicleName: String?, vehicleUrl: String?) {
    flightInfoView.text = vehicleName ?: ""
    // The accent color and click listener depend only on a non-null URL; otherwise the text is
    // grey and the click area gets no listener.
    val colorRes: Int = if (vehicleUrl != null) R.color.colorAccent else R.color.secondary_grey
    flightInfoView.setTextColor(resources.getColorCompat(colorRes))
    if (vehicleUrl != null) {
      flightInfoViewClickArea.setOnClickListener { openCustomTab(context, vehicleUrl, vehicleName ?: "") }
    } else {
      flightInfoViewClickArea.setOnClickListener(null)
    }
    // These flags are also read in onExpandedStateChanged; visibility is re-applied here for the
    // current state.
    isVehicleNameAvailable = !vehicleName.isNullOrBlank()
    isVehicleUrlAvailable = !vehicleUrl.isNullOrBlank()
    flightInfoView.setVisible(isExpanded && isVehicleNameAvailable)
    flightInfoViewClickArea.setVisible(isExpanded && isVehicleUrlAvailable)
  }

  fun setIsExpanded(isExpanded: Boolean, animated: Boolean = true) {
    // beginDelayedTransition must be called before the constraint and visibility changes so that
    // it records the start state. The 200 ms Fade animates views being shown or hidden, and the
    // 200 ms ChangeBounds moves only the title and the subtitle wrapper.
    if (animated) {
      val transition = TransitionSet()
      transition.addTransition(Fade().apply { duration = 200 })
      transition.addTransition(ChangeBounds().apply {
        duration = 200
        addTarget(titleView)
        addTarget(subtitleWrapperView)
      })
      TransitionManager.beginDelayedTransition(this, transition)
    }
    onExpandedStateChanged(isExpanded)
    this.isExpanded = isExpanded
  }

  private fun onExpandedStateChanged(isExpanded: Boolean) {
    applyExpandedConstraints(isExpanded)
    // Children tagged expanded_state are shown only when expanded, and those tagged
    // collapsed_state only when collapsed. Every child with another tag or no tag is set to GONE,
    // so the header views are forced back to visible below.
    for (i in 0 until childCount) {
      val child = getChildAt(i)
      if (child.tag == if (isExpanded) EXPANDED_STATE else COLLAPSED_STATE) {
        child.setVisibility(View.VISIBLE)
      } else {
        child.setVisibility(View.GONE)
      }
    }
    titleView.setVisible(true)
    subtitleWrapperView.setVisible(true)
    expandArrowView.setVisible(true)
    toggleStateClickAreaView.setVisible(true)
    collapsedSubtitleView.setVisible(!isExpanded)
    expandedSubtitleView.setVisible(isExpanded)
    // The flight info row follows both the state and the availability flags; for example, expanded
    // with no vehicle name keeps flightInfoView GONE.
    flightInfoView.setVisible(isExpanded && isVehicleNameAvailable)
    flightInfoViewClickArea.setVisible(isExpanded && isVehicleUrlAvailable)
    expandArrowView.isSelected = isExpanded
  }

  private fun applyExpandedConstraints(isExpanded: Boolean) {
    // The expanded set is built once, on the first call (from the init block), by cloning the
    // collapsed set so that all other margins and constraints carry over.
    if (expandedConstraints == null) {
      val expanded = ConstraintSet()
      expanded.clone(collapsedConstraints)
      expanded.connect(R.id.titleView, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
      // The title ends at headerGuideline and the subtitle wrapper starts there, stretching to the
      // parent's end.
      expanded.connect(R.id.titleView, ConstraintSet.BOTTOM, R.id.headerGuideline, ConstraintSet.BOTTOM)
      expanded.connect(R.id.subtitleWrapperView, ConstraintSet.TOP, R.id.headerGuideline, ConstraintSet.BOTTOM)
      expanded.connect(R.id.subtitleWrapperView, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
      expandedConstraints = expanded
    }
    // The !! holds because the set is created above whenever it is missing.
    val constraintSet = if (isExpanded) expandedConstraints!! else collapsedConstraints
    constraintSet.applyTo(this)
  }

  companion object {
    private const val COLLAPSED_STATE = "collapsed_state"
    private const val EXPANDED_STATE = "expanded_state"
  }
}
