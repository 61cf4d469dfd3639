/*
 * A vertical menu that inflates its rows into itself and reports which row was tapped. Each row is
 * bound once in init to one AboutMenuItem, and a tap forwards that entry to clickListener.
 */
package ru.ralvodex.utair.ui.info

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import ru.ralvodex.androidext.dpToPx
import ru.ralvodex.utair.ui.util.layoutInflater
import ru.ralvodex.utair.ui.util.setPaddingBottom
import ru.utair.android.R

/**
 * Меню о приложении
 */
class AboutMenuView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // attachToRoot is true, so the rows become children of this view and the findViewById
        // calls below can find them.
        context.layoutInflater().inflate(R.layout.view_about_menu, this, true)
        orientation = VERTICAL
        setPaddingBottom(context.dpToPx(16))

        val informationItem = findViewById<View>(ru.ralvodex.utair.R.id.informationItem)
        informationItem.linkClickListener(AboutMenuItem.Information)
        val flightsSchedule = findViewById<View>(ru.ralvodex.utair.R.id.flightsSchedule)
        flightsSchedule.linkClickListener(AboutMenuItem.FlightSchedule)
        val flightsDashboard = findViewById<View>(ru.ralvodex.utair.R.id.flightsDashboard)
        flightsDashboard.linkClickListener(AboutMenuItem.OnlineDashboard)
        val aboutFaq = findViewById<View>(ru.ralvodex.utair.R.id.aboutFaq)
        aboutFaq.linkClickListener(AboutMenuItem.Faq)
        val aboutFeedback = findViewById<View>(ru.ralvodex.utair.R.id.aboutFeedback)
        aboutFeedback.linkClickListener(AboutMenuItem.Feedback)
        val aboutApp = findViewById<View>(ru.ralvodex.utair.R.id.aboutApp)
        aboutApp.linkClickListener(AboutMenuItem.About)
    }

    /**
     * It is read only at tap time, so it can be set at any point after construction, and while it
     * is null, taps are ignored.
     */
    var clickListener: ((item: AboutMenuItem) -> Unit)? = null

    /**
     * Each row's listener captures the entry it was given.
     */
    private fun View.linkClickListener(itemType: AboutMenuItem) = setOnClickListener { clickListener?.invoke(itemType) }
}
