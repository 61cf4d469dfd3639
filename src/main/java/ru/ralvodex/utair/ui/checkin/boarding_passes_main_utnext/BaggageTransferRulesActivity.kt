/*
 * Shows baggage rules as a two-tab pager on a screen with a white toolbar, a close icon and back
 * navigation. onCreate returns early when RestoreAfterKillWatcher reports a restart is needed.
 * Otherwise it styles the toolbar and fills the ViewPager with the pages from createRulesPages. It
 * then links the TabLayout to the pager, so each tab label comes from a page's getTitle. Each
 * RulesPage inflates its own view on demand and keeps it until cleanupView drops it.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.github.salomonbrys.kodein.instance

import ru.ralvodex.baseui.ActivityConfig
import ru.ralvodex.baseui.BaseActivity
import ru.ralvodex.baseui.view_pager.Page
import ru.ralvodex.baseui.view_pager.SimplePageAdapter
import ru.ralvodex.utair.getUtBaseApplication
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.util.RestoreAfterKillWatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.layoutInflater

class BaggageTransferRulesActivity : BaseActivity() {

    override fun getConfig(): ActivityConfig {
        return ActivityConfig(
            contentLayoutResId = R.layout.content_baggage_rules_activity,
            useCustomUpIndicatorDrawable = R.drawable.bt_close_action_blue_24x24,
            useBackNavigation = true,
            title = R.string.baggage_rules_title
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // super.onCreate has already run, but on this path the toolbar, pager, button and
        // analytics setup below are all skipped.
        if (RestoreAfterKillWatcher.checkRestartNeeded(this, savedInstanceState)) return

        toolbar.setBackgroundResource(R.color.white)
        toolbar.setTitleTextColor(resources.getColorCompat(R.color.text_main))
        // Zero elevation removes the action bar shadow; the !! throws if the activity has no
        // support action bar.
        supportActionBar!!.elevation = 0f

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = SimplePageAdapter(createRulesPages())
        // This runs after the adapter is set, so the tabs are filled straight away from its two
        // pages.
        tabLayout.setupWithViewPager(viewPager)

        // Goes through onBackPressed rather than finish, so any back handling the activity has
        // also applies to this button.
        findViewById<View>(R.id.finishButton).setOnClickListener { onBackPressed() }

        // Fetches AnalyticsService from the application's Kodein container and logs this screen,
        // only on the non-restart path.
        getUtBaseApplication(this).kodein.instance<AnalyticsService>().logScreen(this)
    }

    private fun createRulesPages(): List<RulesPage> {
        // List order sets tab order: baggage first, cabin baggage second.
        return listOf(
            RulesPage(
                image = R.drawable.cap_rules_baggage_156x119,
                title = R.string.baggage_rules_baggage_title,
                description = R.string.baggage_rules_baggage_message,
                context = this
            ),
            RulesPage(
                image = R.drawable.cap_rules_person_baggage_184x103,
                title = R.string.baggage_rules_cabin_baggage_title,
                description = R.string.baggage_rules_cabin_baggage_message,
                context = this
            )
        )
    }

    /**
     * Holds resource ids, not resolved values; the image and texts are applied to views only when
     * createView runs.
     */
    class RulesPage(
        private val image: Int,
        private val title: Int,
        private val description: Int,
        private val context: Context
    ) : Page {

        /**
         * Last created view, returned by getView; null before createView and after cleanupView.
         */
        private var pageView: View? = null

        override fun createView(context: Context): View {
            // Inflates with a null parent, so the item layout's root layout params are not
            // resolved against a container.
            val view = context.layoutInflater().inflate(R.layout.item_baggage_rules, null)
            val icon = view.findViewById<ImageView>(R.id.rulesIcon)
            val titleView = view.findViewById<TextView>(R.id.rulesTitle)
            val descriptionView = view.findViewById<TextView>(R.id.rulesDescription)
            icon.setImageResource(image)
            titleView.setText(title)
            descriptionView.setText(description)
            pageView = view
            return view
        }

        override fun getTitle(): String {
            // Resolves through the constructor context, so the tab title is available before
            // createView has run.
            return context.getString(title)!!
        }

        override fun getView(): View? {
            return pageView
        }

        /**
         * Only clears the cached view; the view argument is not used.
         */
        override fun cleanupView(view: View) {
            pageView = null
        }

        override fun onViewCreated(view: View) {
        }

    }
}
