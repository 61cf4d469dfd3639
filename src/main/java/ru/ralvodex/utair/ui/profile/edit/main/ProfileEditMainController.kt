/*
 * Builds the profile-edit screen: a toolbar whose navigation button triggers the activity's back
 * press, and a tab strip linked to a view pager. The nested adapter gives each pager page its own
 * child router. It fills each empty router with the controller for that position and supplies tab
 * labels resolved from string resources.
 */
package ru.ralvodex.utair.ui.profile.edit.main

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.support.RouterPagerAdapter
import ru.ralvodex.utair.ui.mvp.BaseController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.edit.documents.ProfileEditDocumentsController
import ru.ralvodex.utair.ui.profile.edit.personal_data.ProfileEditPersonalDataController
import ru.ralvodex.utair.ui.util.activityUnsafe

class ProfileEditMainController : BaseController() {

    private val tabLayout by BindView<TabLayout>(R.id.tabLayout)
    private val viewPager  by BindView<ViewPager>(R.id.viewPager)

    /**
     * attachToRoot is false, so the container only supplies layout parameters and the caller
     * attaches the inflated view.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View = inflater.inflate(R.layout.content_profile_edit_main, container, false)

    override fun initializeView(rootView: View) {
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { activityUnsafe.onBackPressed() }
        toolbar.title = activityUnsafe.getString(R.string.profile_edit_title)
        val adapter = ProfileEditAdapter(this)
        viewPager.adapter = adapter
        // Keeps up to two pages on each side of the current one alive, so both pages stay created
        // while swiping.
        viewPager.offscreenPageLimit = 2
        // The tab strip takes its labels from the adapter's getPageTitle, so tabs follow the
        // adapter's titles.
        tabLayout.setupWithViewPager(viewPager)
    }

    private class ProfileEditAdapter(host: Controller): RouterPagerAdapter(host) {

        override fun configureRouter(router: Router, position: Int) {
            // A router restored from saved state already has a root, so checking first keeps the
            // restored page instead of stacking a new one.
            if (!router.hasRootController()) {
                router.setRoot(RouterTransaction.with(getPage(position)))
            }
        }

        /**
         * Resolved once when the adapter is built, through the host's activity; list index matches
         * pager position.
         */
        private val titles: List<String> =
                arrayOf(R.string.profile_tab_personal,
                        R.string.profile_tab_documents,
                        R.string.profile_tab_companions)
                        .map {host.activityUnsafe.getString(it) }

        /**
         * Position 0 is personal data and 1 is documents; any other position throws.
         */
        private fun getPage(position: Int): Controller = when (position) {
            0 -> ProfileEditPersonalDataController()
            1 -> ProfileEditDocumentsController()
            else -> throw RuntimeException("No such position in main screen ViewPager: $position!")
        }

        override fun getPageTitle(position: Int): CharSequence = titles[position]

        /**
         * Only positions 0 and 1 are requested, so getPage never reaches its throwing branch.
         */
        override fun getCount(): Int = 2
    }
}
