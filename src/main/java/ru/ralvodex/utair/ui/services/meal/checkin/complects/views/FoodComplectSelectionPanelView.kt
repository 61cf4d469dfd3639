/*
 * Compound view for one food set showing its name, price and one of three controls: select,
 * unselect or purchased. setComplectDetails fills the text and price, picks the visible control
 * from the set's selected and purchased flags, and stores the set's id. Select and unselect clicks
 * both pass that stored id to the single listener set through setChangeSelectionListener; the view
 * changes no state itself and waits for new details.
 */
package ru.ralvodex.utair.ui.services.meal.checkin.complects.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.booking.services.updateFoodComplectPriceView
import ru.ralvodex.utair.ui.services.meal.checkin.complects.models.FoodComplectDetails
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.utair.android.R

class FoodComplectSelectionPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val nameView: TextView
    private val priceView: TextView
    private val selectButton: View
    private val unselectButton: View
    private val purchasedButton: View

    private var complectId: String? = null
    private var changeSelectionListener: ((complectId: String) -> Unit)? = null

    init {
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById lookups below only work after this line.
        context.layoutInflater().inflate(R.layout.view_food_complect_selection_panel, this, true)

        nameView = findViewById(ru.ralvodex.utair.R.id.nameView)
        priceView = findViewById(ru.ralvodex.utair.R.id.priceView)
        selectButton = findViewById(R.id.selectButton)
        unselectButton = findViewById(ru.ralvodex.utair.R.id.unselectButton)
        purchasedButton = findViewById(ru.ralvodex.utair.R.id.purchasedButton)

        // Clicks before setComplectDetails, or for a set whose id is null, are dropped.
        selectButton.setOnClickListener { complectId?.let { changeSelectionListener?.invoke(it) } }
        unselectButton.setOnClickListener { complectId?.let { changeSelectionListener?.invoke(it) } }
    }

    fun setComplectDetails(value: FoodComplectDetails) {
        nameView.text = value.name
        // A null currency is passed as an empty code, and the purchased flag and old price go to
        // the shared price formatter.
        updateFoodComplectPriceView(
            priceView,
            price = value.price,
            oldPrice = value.priceBeforeDiscount,
            currencyCode = value.currency.orEmpty(),
            purchased = value.isPurchased
        )
        changeButtonsVisibility(value)

        complectId = value.complectId
    }

    fun setChangeSelectionListener(value: (complectId: String) -> Unit) {
        changeSelectionListener = value
    }

    /**
     * Exactly one control is visible: no flags shows select, selected but not purchased shows
     * unselect, and purchased shows only the purchased marker whatever the selection.
     */
    private fun changeButtonsVisibility(details: FoodComplectDetails) {
        selectButton.setVisible((details.isSelected || details.isPurchased).not())
        unselectButton.setVisible(details.isSelected && details.isPurchased.not())
        purchasedButton.setVisible(details.isPurchased)
    }
}
