/*
 * Shows adult, child and infant counters with plus and minus buttons and keeps them in one
 * PassengerCounts value. Each button click proposes a copy with one count moved by one and assigns
 * it to value. The setter passes it through PassengerCountValidator and keeps the old value if the
 * change is refused. An accepted value goes to onValueChanged, which redraws the counters, pulses
 * the ones that changed and notifies valueChangedListener.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import ru.ralvodex.utair.R
import ru.ralvodex.utair.domain.models.booking.flight_list.PassengerCounts
import ru.ralvodex.utair.ui.util.layoutInflater

class PassengerCountPicker : ConstraintLayout {

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  /**
   * Kotlin runs the property initializers, including value's default of one adult and the
   * interpolator, before this body, so both are ready for the listeners and the final
   * onValueChanged call.
   */
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    context.layoutInflater().inflate(ru.utair.android.R.layout.view_passenger_count_picker, this, true)
    // The validator reports only through these two callbacks, shown as short toasts; the 9
    // formatted into the limit message matches the total that PassengerCountValidator rejects.
    passengerCountValidator = PassengerCountValidator(
        infantsWarningShowAction = {
          Toast.makeText(context, ru.ralvodex.utair.ui.R.string.flight_search_params_adults_less_than_infants_message, Toast.LENGTH_SHORT).show()
        },
        maxPassengersShowAction = {
          Toast.makeText(context, context.getString(ru.ralvodex.utair.ui.R.string.flight_search_params_mas_passengers_message, 9), Toast.LENGTH_SHORT).show()
        }
    )

    adultCountIncButton = findViewById(R.id.buttonIncAdults)
    adultCountDecButton = findViewById(R.id.buttonDecAdults)
    childrenCountIncButton = findViewById(R.id.buttonIncChildren)
    childrenCountDecButton = findViewById(R.id.buttonDecChildren)
    infantCountIncButton = findViewById(R.id.buttonIncInfants)
    infantCountDecButton = findViewById(R.id.buttonDecInfants)

    // Each button only proposes a neighbouring value; the limits, such as at least one adult and
    // no negative counts, are enforced by the value setter.
    adultCountIncButton.setOnClickListener {
      val newValue = value.copy(adultCount = value.adultCount + 1)
      value = newValue
    }
    adultCountDecButton.setOnClickListener {
      val newValue = value.copy(adultCount = value.adultCount - 1)
      value = newValue
    }
    childrenCountIncButton.setOnClickListener {
      val newValue = value.copy(childrenCount = value.childrenCount + 1)
      value = newValue
    }
    childrenCountDecButton.setOnClickListener {
      val newValue = value.copy(childrenCount = value.childrenCount - 1)
      value = newValue
    }
    infantCountIncButton.setOnClickListener {
      val newValue = value.copy(infantCount = value.infantCount + 1)
      value = newValue
    }
    infantCountDecButton.setOnClickListener {
      val newValue = value.copy(infantCount = value.infantCount - 1)
      value = newValue
    }

    adultCountView = findViewById(R.id.adultCount)
    adultCountLabelView = findViewById(R.id.adultCountLabel)
    adultCountImageView = findViewById(R.id.adultCountImage)
    childrenCountView = findViewById(R.id.childrenCount)
    childrenCountLabelView = findViewById(R.id.childrenCountLabel)
    childrenCountImageView = findViewById(R.id.childrenCountImage)
    infantCountView = findViewById(R.id.infantCount)
    infantCountLabelView = findViewById(R.id.infantCountLabel)
    infantCountImageView = findViewById(R.id.infantCountImage)

    adultCountView.setOnClickListener { view ->
      animateCounterClick(view)
    }
    childrenCountView.setOnClickListener { view ->
      animateCounterClick(view)
    }
    infantCountView.setOnClickListener { view ->
      animateCounterClick(view)
    }

    // Old and new are the same here, so this only fills the labels and enabled states: no pulse
    // runs and the listener, still null, is not called.
    onValueChanged(value, value)
  }

  private val countChangeAnimInterpolator = FastOutSlowInInterpolator()

  private val passengerCountValidator: PassengerCountValidator

  private val adultCountIncButton: ImageView
  private val adultCountDecButton: ImageView
  private val childrenCountIncButton: ImageView
  private val childrenCountDecButton: ImageView
  private val infantCountIncButton: ImageView
  private val infantCountDecButton: ImageView

  private val adultCountView: TextView
  private val adultCountLabelView: TextView
  private val adultCountImageView: ImageView
  private val childrenCountView: TextView
  private val childrenCountLabelView: TextView
  private val childrenCountImageView: ImageView
  private val infantCountView: TextView
  private val infantCountLabelView: TextView
  private val infantCountImageView: ImageView

  /**
   * The initializer writes the backing field directly, so the default skips validation; every
   * later assignment goes through the setter.
   */
  var value: PassengerCounts = PassengerCounts(1, 0, 0)
    set(newValue) {
      val oldValue = field
      // getValidatedValue needed to show toasts!
      val validatedValue = passengerCountValidator.getValidatedValue(oldValue, newValue)
      // Null means the change was refused, possibly after a toast, and the views keep the old
      // counts; a clamped result is stored instead of the proposed one.
      if (validatedValue != null) {
        field = validatedValue
        onValueChanged(oldValue, validatedValue)
      }
    }
  /**
   * Receives the new counts only when they differ from the previous ones, never for the initial
   * fill.
   */
  var valueChangedListener: ((value: PassengerCounts) -> Unit)? = null

  /**
   * Grows the view by 15% over 120 ms, then shrinks it back over 70 ms in a chained animation.
   */
  private fun animateCounterClick(view: View) {
    view
        .animate()
        .scaleX(1.15f)
        .scaleY(1.15f)
        .setDuration(120)
        .setInterpolator(countChangeAnimInterpolator)
        .withEndAction {
          view
              .animate()
              .scaleX(1.0f)
              .scaleY(1.0f)
              .setDuration(70)
        }
  }


  private fun onValueChanged(oldCounts: PassengerCounts, newCounts: PassengerCounts) {
    // The plural label follows the adult count; edit mode shows fixed preview text instead of
    // reading the plural resource.
    if (!isInEditMode) {
      adultCountLabelView.text = resources.getQuantityString(ru.ralvodex.utair.ui.R.plurals.passenger_picker_adult_count_label, newCounts.adultCount)
    } else {
      adultCountLabelView.text = "Взрослых"

    }
    adultCountView.text = newCounts.adultCount.toString()
    childrenCountView.text = newCounts.childrenCount.toString()
    infantCountView.text = newCounts.infantCount.toString()

    adultCountView.isEnabled = newCounts.adultCount != 0
    adultCountLabelView.isEnabled = newCounts.adultCount != 0
    adultCountImageView.isEnabled = newCounts.adultCount != 0
    // Adults cannot go below one, so their minus button is disabled at 1, while the child and
    // infant minus buttons are disabled at 0; counters at zero are also drawn disabled.
    adultCountDecButton.isEnabled = newCounts.adultCount != 1

    childrenCountView.isEnabled = newCounts.childrenCount != 0
    childrenCountLabelView.isEnabled = newCounts.childrenCount != 0
    childrenCountImageView.isEnabled = newCounts.childrenCount != 0
    childrenCountDecButton.isEnabled = newCounts.childrenCount != 0

    infantCountView.isEnabled = newCounts.infantCount != 0
    infantCountLabelView.isEnabled = newCounts.infantCount != 0
    infantCountImageView.isEnabled = newCounts.infantCount != 0
    infantCountDecButton.isEnabled = newCounts.infantCount != 0

    // Only counters whose number changed pulse; lowering adults from 2 to 1 with 2 infants also
    // clamps infants, so both pulse.
    if (oldCounts.adultCount != newCounts.adultCount) {
      animateCounterClick(adultCountView)
    }
    if (oldCounts.childrenCount != newCounts.childrenCount) {
      animateCounterClick(childrenCountView)
    }
    if (oldCounts.infantCount != newCounts.infantCount) {
      animateCounterClick(infantCountView)
    }

    if (oldCounts != newCounts) {
      valueChangedListener?.invoke(newCounts)
    }
  }
}
