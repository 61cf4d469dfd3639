/*
 * Shows a price bar with a description and an amount on the main background colour. The layout is
 * inflated before the field lookups, and callers set each text separately and can hide or show
 * both together.
 */
package ru.ralvodex.utair.ui.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView
import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.layoutInflater

/**
 * View-блок для отображения цены
 */
class TotalPriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Must stay above the findViewById fields, which are initialized in declaration order after
     * it.
     */
    init {
        context.layoutInflater().inflate(R.layout.view_total_price, this, true)
    }

    private val totalPriceDescription: TextView = findViewById(R.id.totalPriceDescription)
    private val totalPriceAmount: TextView = findViewById(R.id.totalPriceAmount)

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.main))
    }

    /**
     * A null description leaves the text empty rather than failing.
     */
    fun setDescription(description: String?) {
        totalPriceDescription.text = description
    }

    fun setTotalPriceAmount(amount: CharSequence?) {
        totalPriceAmount.text = amount
    }

    /**
     * The flag is applied to both the description and the amount, so hiding it hides the whole
     * price line.
     */
    fun setDescriptionVisibility(visibility: Boolean) {
        totalPriceDescription.setVisible(visibility)
        totalPriceAmount.setVisible(visibility)
    }
}
