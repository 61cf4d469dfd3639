/*
 * Renders one onboarding page from a PageConfig by inflating the page layout and filling in its
 * image and title. The inflated view is cached so that getView can return it; until createView
 * runs, getView returns null.
 */
package ru.ralvodex.utair.ui.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.ralvodex.baseui.view_pager.Page
import ru.utair.android.R

class OnboardingPage(
    private val pageConfig: PageConfig
): Page {

    override fun getView(): View? = pageView

    override fun getTitle(): CharSequence? = null

    override fun createView(context: Context): View {
        // Inflated with no parent, so the view comes back unattached for the caller to add.
        val view = LayoutInflater.from(context).inflate(R.layout.page_onboarding, null)
        pageView = view
        setupContent(view)
        return view
    }

    override fun onViewCreated(view: View) { }

    override fun cleanupView(view: View) { }

    private var pageView: View? = null

    private fun setupContent(view: View) {
        val imageView = view.findViewById<ImageView>(ru.ralvodex.utair.R.id.onboardingPageImage)
        val titleView = view.findViewById<TextView>(ru.ralvodex.utair.R.id.onboardingPageTitle)
        imageView.setImageResource(pageConfig.imageResource)
        titleView.setText(pageConfig.titleResource)
    }
}
