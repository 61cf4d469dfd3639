/*
 * Shows one flight leg as a departure label and an arrival label in a horizontally centred row.
 * The layout is inflated into this view once at construction, and setContent afterwards only
 * rewrites the text of the two labels.
 */
package ru.ralvodex.utair.ui.booking.services.baggage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ru.utair.android.R

class BaggageSelectionTabItemView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, set, defStyleAttr) {

    private val departurePoint: TextView
    private val arrivalPoint: TextView

    init {
        // Inflation must come before the lookups below, because findViewById only finds the
        // children this call adds.
        View.inflate(context, R.layout.baggage_selection_tab, this)
        gravity = Gravity.CENTER_HORIZONTAL
        departurePoint = findViewById(ru.ralvodex.utair.R.id.departurePoint)
        arrivalPoint = findViewById(ru.ralvodex.utair.R.id.arrivalPoint)
    }

    fun setContent(departurePoint: String, arrivalPoint: String) {
        this.departurePoint.text = departurePoint
        this.arrivalPoint.text = arrivalPoint
    }
}
