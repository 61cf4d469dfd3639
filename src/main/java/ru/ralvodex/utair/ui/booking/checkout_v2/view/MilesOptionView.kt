/*
 * A checkout row offering miles, rendered from content in two states. Unselected shows the
 * available miles and an arrow that reflects isEnabled. Selected shows the miles to use, the miles
 * left and a cancel control whose clicks are exposed by cancelClicks. Every content assignment
 * re-applies text styles, child visibility, texts, colours, bottom padding and background. Init
 * order matters: the first block inflates the layout before the findViewById initializers run, and
 * the last block draws the default state.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view

import android.content.Context
import android.support.annotation.ColorRes
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.TextViewCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import kotlin.Unit
import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.util.children
import ru.ralvodex.utair.ui.util.formatMilesAmount
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.setPaddingBottom
import ru.utair.android.R

class MilesOptionView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Selected replaces the arrow with the remaining-miles line and the cancel control.
   */
  sealed class ContentState {
    data class Unselected(val milesAvailable: Int, val isEnabled: Boolean) : ContentState()
    data class Selected(val milesToUse: Int, val milesLeft: Int) : ContentState()
  }

  // the layout has to be inflated before the child views are looked up
  init {
    context.layoutInflater().inflate(R.layout.view_miles_option, this, true)
  }

  private val milesToUseView: TextView = findViewById(ru.ralvodex.utair.R.id.milesOptionToUse)
  private val milesToUseLabel: TextView = findViewById(ru.ralvodex.utair.R.id.milesOptionToUseLabel)
  private val milesArrow: ImageView = findViewById(ru.ralvodex.utair.R.id.milesArrow)
  private val milesRemainedView: TextView = findViewById(ru.ralvodex.utair.R.id.milesOptionRemained)
  private val milesRemainedLabel: TextView = findViewById(ru.ralvodex.utair.R.id.milesOptionRemainedLabel)
  private val milesCancelView: TextView = findViewById(ru.ralvodex.utair.R.id.milesCancel)

  /**
   * Starts as Unselected with 0 miles and enabled. The setter re-renders on each assignment, even
   * when the value is equal.
   */
  var content: ContentState = ContentState.Unselected(0, true)
    set(value) {
      field = value
      onContentChanged(value)
    }

  fun cancelClicks(): Observable<Unit> {
    return milesCancelView.clicks()
  }

  /**
   * Property initializers do not call the content setter, so the default state is drawn here,
   * after every view field is assigned.
   */
  init {
    onContentChanged(content)
  }

  private fun onContentChanged(value: ContentState) {
    // Styles come first because a text appearance can carry its own text colour, which
    // setViewsColor in the state switch then overrides.
    setMilesToUseStyle(value)

    when (value) {
      is ContentState.Unselected -> switchToUnselectedState(value.milesAvailable, value.isEnabled)
      is ContentState.Selected -> switchToSelectedState(value.milesToUse, value.milesLeft)
    }

    setBackgroundColor(value)
  }

  private fun setMilesToUseStyle(value: ContentState) {
    if (value is ContentState.Selected) {
      TextViewCompat.setTextAppearance(milesToUseLabel, R.style.TextAppearance_Utair_Body1)
      TextViewCompat.setTextAppearance(milesToUseView, R.style.TextAppearance_Utair_Subhead)
      milesToUseLabel.setText(ru.ralvodex.utair.ui.R.string.booking_checkout_miles_use_selected_label)
    } else {
      TextViewCompat.setTextAppearance(milesToUseLabel, R.style.TextAppearance_Utair_Subhead)
      TextViewCompat.setTextAppearance(milesToUseView, R.style.TextAppearance_Utair_Body1)
      milesToUseLabel.setText(ru.ralvodex.utair.ui.R.string.booking_checkout_miles_use_unselected_label)
    }
  }

  private fun switchToSelectedState(milesToUse: Int, milesLeft: Int) {
    // Acts on direct children only. Any child not listed is hidden, including the arrow.
    children().forEach {
      it.visibility = if (it == milesCancelView ||
          it == milesRemainedView ||
          it == milesToUseView ||
          it == milesToUseLabel ||
          it == milesRemainedLabel) View.VISIBLE else View.GONE
    }

    val resources = resources
    milesToUseView.text = formatMilesAmount(resources, milesToUse)
    val milesLeftStringFormat = context.getString(ru.ralvodex.utair.ui.R.string.booking_checkout_miles_left_label)
    // The format string is expected to take the formatted remaining-miles amount as its single
    // argument.
    milesRemainedView.text =
        String.format(milesLeftStringFormat, formatMilesAmount(resources, milesLeft))

    setViewsColor(R.color.white, ru.ralvodex.utair.ui.R.color.pale_teal)
    // Selected uses no bottom padding, while unselected uses 16 dp.
    setPaddingBottom(context.dpToPx(0))
  }

  private fun switchToUnselectedState(milesAvailable: Int, isEnabled: Boolean) {
    children().forEach {
      it.visibility = if (it == milesArrow ||
          it == milesToUseView ||
          it == milesToUseLabel) View.VISIBLE else View.GONE
    }
    milesToUseView.text = formatMilesAmount(resources, milesAvailable)
    setMilesArrow(isEnabled)

    // The amount text stays grey. Other text views, such as the label, are black only while
    // enabled.
    setViewsColor(R.color.secondary_grey, if (isEnabled) R.color.black else R.color.secondary_grey)
    setPaddingBottom(context.dpToPx(16))
  }

  /**
   * Overload taking a ContentState. The inner call passes an Int, so it resolves to the View
   * method.
   */
  private fun setBackgroundColor(value: ContentState) {
    setBackgroundColor(context.getColorCompat(when (value) {
      is ContentState.Unselected -> R.color.pale_grey
      is ContentState.Selected -> R.color.secondary_accent
    }))
  }

  private fun setMilesArrow(enabled: Boolean) {
    milesArrow.setImageResource(if (enabled) {
      ru.ralvodex.utair.ui.R.drawable.ic_keyboard_arrow_right_accent_24dp
    } else {
      ru.ralvodex.utair.ui.R.drawable.ic_keyboard_arrow_right_light_grey_24dp
    })
  }

  private fun setViewsColor(@ColorRes selectedViewColor: Int, @ColorRes textColor: Int) {
    children().forEach {
      // The amount views and cancel get the first colour and all other children the second.
      // Children that are not TextViews, such as the arrow, are left unchanged.
      val colorRes = when (it) {
        milesToUseView, milesRemainedView, milesCancelView -> selectedViewColor
        else -> textColor
      }

      if (it is TextView) {
        it.setTextColor(context.getColorCompat(colorRes))
      }
    }
  }
}
