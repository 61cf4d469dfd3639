/*
 * Displays a promo code option row that switches between a collapsed prompt and an applied code
 * summary. Assigning content redraws the row at once: each child's visibility is set by identity,
 * the texts and arrow are updated, and the background colour is chosen. In the Unselected state
 * only the title and arrow show, greyed when disabled. In the Selected state the code, discount,
 * reusability details and cancel button show. Cancel taps reach callers through cancelClicks.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import ru.ralvodex.utair.ui.models.promocodes.PromoCodeInfo
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.utair.android.R

class PromoCodeOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Emits one Unit per tap on the cancel button, which is visible only in the Selected state.
     */
    fun cancelClicks(): Observable<Unit> = RxView.clicks(cancelButton).map(VoidToUnit)

    /**
     * The setter always re-renders, even when the new value equals the current one.
     */
    var content: ContentState = ContentState.Unselected(true)
        set(value) {
            field = value
            onContentChanged(value)
        }

    private val arrowView: ImageView
    private val titleUnselectedView: TextView

    private val codeTitleView: TextView
    private val codeLabelView: TextView
    private val discountTitleView: TextView
    private val discountLabelView: TextView
    private val detailsView: TextView

    private val cancelButton: TextView

    init {
        context.layoutInflater().inflate(R.layout.view_promo_code_option, this, true)
        arrowView = findViewById(R.id.promoArrow)
        titleUnselectedView = findViewById(R.id.promoOptionTitle)
        codeTitleView = findViewById(R.id.promoOptionAppliedCodeTitle)
        codeLabelView = findViewById(R.id.promoOptionAppliedCodeLabel)
        discountTitleView = findViewById(R.id.promoOptionDiscountTitle)
        discountLabelView = findViewById(R.id.promoOptionDiscountLabel)
        detailsView = findViewById(R.id.promoOptionAppliedDetails)
        cancelButton = findViewById(R.id.promoOptionCancelButton)

        // The property initializer does not run the setter, so without this call the default
        // Unselected(true) state would not be drawn.
        onContentChanged(content)
    }

    private fun onContentChanged(newContent: ContentState) {
        when (newContent) {
            is ContentState.Unselected -> switchToUnselectedState(newContent.isEnabled)
            is ContentState.Selected -> switchToSelectedState(newContent)
        }
        setBackgroundColor(newContent)
    }

    private fun switchToUnselectedState(isEnabled: Boolean) {
        // Every child except the title and arrow is set to GONE, including any child not bound to
        // a field here.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child === titleUnselectedView || child === arrowView) {
                child.visibility = View.VISIBLE
            } else {
                child.visibility = View.GONE
            }
        }
        setMilesArrow(isEnabled)
        setUnselectedViewColor(isEnabled)
    }

    private fun setUnselectedViewColor(isEnabled: Boolean) {
        // Enabled rows use black title text and disabled rows use secondary grey.
        val colorRes = if (isEnabled) R.color.black else R.color.secondary_grey
        titleUnselectedView.setTextColor(context.getColorCompat(colorRes))
    }

    private fun switchToSelectedState(newContent: ContentState.Selected) {
        // Shows the six applied-code views and hides everything else, including the title and
        // arrow.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (
                child === codeTitleView ||
                child === codeLabelView ||
                child === cancelButton ||
                child === discountLabelView ||
                child === discountTitleView ||
                child === detailsView
            ) {
                child.visibility = View.VISIBLE
            } else {
                child.visibility = View.GONE
            }
        }
        fillFields(newContent.info)
    }

    private fun setMilesArrow(isEnabled: Boolean) {
        // Enabled rows get the accent arrow and disabled rows get the light grey one.
        val res = if (isEnabled) {
            R.drawable.ic_keyboard_arrow_right_accent_24dp
        } else {
            R.drawable.ic_keyboard_arrow_right_light_grey_24dp
        }
        arrowView.setImageResource(res)
    }

    private fun fillFields(info: PromoCodeInfo) {
        // Only the code, details and discount texts are set here, so the two label views keep the
        // text from the layout.
        codeTitleView.text = info.code
        detailsView.text =
                if (info.isReusable) resources.getString(R.string.promo_code_type_reusable)
                else resources.getString(R.string.promo_code_type_one_off)
        discountTitleView.text = info.resolveTotalDiscount(resources)
    }

    private fun setBackgroundColor(newContent: ContentState) {
        // Unselected rows get a pale grey background and Selected rows get the secondary accent
        // colour.
        val res = when (newContent) {
            is ContentState.Unselected -> R.color.pale_grey
            is ContentState.Selected -> R.color.secondary_accent
        }
        setBackgroundColor(context.getColorCompat(res))
    }

    /**
     * Because the class is sealed, the when expressions in onContentChanged and setBackgroundColor
     * cover every case without an else branch.
     */
    sealed class ContentState {
        data class Unselected(val isEnabled: Boolean) : ContentState()
        data class Selected(val info: PromoCodeInfo) : ContentState()
    }


}
