/*
 * Builds and runs an AppCompatActivity's shell UI from an ActivityConfig. onCreate sets the shell
 * layout, applies any orientation lock, installs the toolbar as the support action bar, wires the
 * navigation drawer if configured, applies back navigation, and inflates the content layout into
 * R.id.content. The host activity must forward onCreate, onPostCreate, onConfigurationChanged,
 * onNewIntent and onOptionsItemSelected. The drawer fields are set only when useNavigationDrawer
 * is non-null, and the delegate checks that before its own !! uses. A drawer item click only
 * records a pending action, and the router navigates when the drawer finishes closing.
 */
package ru.ralvodex.baseui

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout

import ru.ralvodex.androidext.findView
import ru.ralvodex.androidext.setElevationCompatDp

import timber.log.Timber

class BaseActivityDelegate(val activity: AppCompatActivity, val activityConfig: ActivityConfig) {
    private var navigationView: NavigationView? = null
    private var navDrawerToggle: ActionBarDrawerToggle? = null
    var navDrawerListener: BaseNavigationDrawerListener? = null

    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var toolbar: Toolbar
        private set

    fun onCreate(savedInstanceState: Bundle?) {
        val defaultShellLayoutResId =
                if (activityConfig.useNavigationDrawer != null) {
                    R.layout.activity_shell_navigation_drawer
                } else {
                    R.layout.activity_shell
                }
        // A shellLayoutResId of 0 means use the default. A custom shell must still contain
        // R.id.toolbar and R.id.content, and R.id.drawer_layout when a drawer is configured.
        val shellLayoutResId =
                if (activityConfig.shellLayoutResId != 0) {
                    activityConfig.shellLayoutResId
                } else {
                    defaultShellLayoutResId
                }
        activity.setContentView(shellLayoutResId)
        // -1 means leave the orientation unchanged.
        if (activityConfig.useLockedOrientation != -1) {
            activity.requestedOrientation = activityConfig.useLockedOrientation
        }
        // The toolbar must exist before the drawer toggle binds to it, and setupNavDrawer must run
        // before setUseBackNavigation, which dereferences navDrawerToggle.
        toolbar = setupToolbar()
        if (activityConfig.useNavigationDrawer != null) {
            setupNavDrawer(toolbar, activityConfig.useNavigationDrawer!!)
        }
        setUseBackNavigation(activityConfig.useBackNavigation)
        populateContent()
    }

    private fun setupToolbar(): Toolbar {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        activity.setSupportActionBar(toolbar)
        // With a drawer, the toggle later replaces this up arrow with its own indicator.
        val useBackButton = activityConfig.useBackNavigation || activityConfig.useNavigationDrawer != null
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(useBackButton)
        activity.supportActionBar?.setHomeButtonEnabled(useBackButton)
        // A title resource of 0 gives an empty title, not the activity label.
        activity.supportActionBar?.setTitle(
                if (activityConfig.title != 0) activity.getString(activityConfig.title)
                else ""
        )

        toolbar.setElevationCompatDp(4)

        // 0 keeps the background from the layout.
        if (activityConfig.useCustomToolbarColor != 0) {
            val color = this.activity.resources.getColor(activityConfig.useCustomToolbarColor)
            toolbar.setBackgroundDrawable(ColorDrawable(color))
        }

        return toolbar
    }

    private fun setupNavDrawer(toolbar: Toolbar, drawerConfig: DrawerConfig) {
        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                activity, drawerLayout, toolbar, R.string.action_open, R.string.action_close)
        // The toggle is wrapped in this listener, which is registered with the drawer later, so
        // the toggle still receives every drawer event.
        navDrawerListener = BaseNavigationDrawerListener(toggle)
        navDrawerToggle = toggle
        // With attachToRoot true, inflate returns drawerLayout, so the NavigationView search
        // starts from the whole drawer layout.
        val inflaterRoot = activity.layoutInflater.inflate(drawerConfig.navigationViewLayout,
                drawerLayout, true)
        navigationView = inflaterRoot.findView { view -> view is NavigationView } as NavigationView?
                ?: throw RuntimeException("navigation view layout must contain a NavigationView")
        drawerLayout.addDrawerListener(navDrawerListener!!)
        // This needs navigationView, which is assigned just above.
        setupNavSelectionListener(drawerLayout)
        setupNavHeaderView()
    }

    fun setUseBackNavigation(useBackNavigation: Boolean) {
        val useNavDrawer = activityConfig.useNavigationDrawer != null
        // While back navigation is on, the drawer indicator is disabled so the toolbar shows the
        // up arrow.
        if (useNavDrawer) {
            navDrawerToggle!!.isDrawerIndicatorEnabled = !useBackNavigation
        }
        if (useBackNavigation && activityConfig.useCustomUpIndicatorDrawable != 0) {
            setCustomUpIndicatorDrawable(activityConfig.useCustomUpIndicatorDrawable)
        }
        // With the drawer indicator off, the toggle passes navigation icon clicks to this
        // listener, which goes back. Without a drawer, onOptionsItemSelected handles the up click
        // instead.
        if (useBackNavigation && useNavDrawer) {
            navDrawerToggle!!.setToolbarNavigationClickListener { activity.onBackPressed() }
        }
    }

    fun setCustomUpIndicatorDrawable(drawableResId: Int) {
        // When a drawer is present, the toggle controls the up indicator, so it has to be set
        // there.
        if (activityConfig.useNavigationDrawer != null) {
            navDrawerToggle!!.setHomeAsUpIndicator(drawableResId)
        } else {
            activity.supportActionBar?.setHomeAsUpIndicator(drawableResId)
        }
    }

    private fun setupNavHeaderView() {

    }

    private fun populateContent() {
        val content = activity.findViewById<ViewGroup>(R.id.content)
        // The top margin is zeroed so the content starts under the toolbar. The content's layout
        // params must be FrameLayout.LayoutParams, or this cast throws.
        if (activityConfig.useOverlayToolbar) {
            val params = content.layoutParams as FrameLayout.LayoutParams
            params.topMargin = 0
            content.layoutParams = params
        }
        if (activityConfig.contentLayoutResId != 0) {
            activity.layoutInflater.inflate(activityConfig.contentLayoutResId, content, true)
        } else {
            Timber.d("no content layout/fragment specified, nothing to inflate")
        }
    }

    fun onNewIntent(intent: Intent) {
        if (activityConfig.useNavigationDrawer != null) {
            // make proper nav item be selected
            selectCurrentNavItem()
        }
    }

    /**
     * Requires a configured drawer, or the !! throws. Example: if the router's active tag maps to
     * item id 5 and that item exists, its group becomes exclusively checkable and the item is
     * checked. If there is no tag or the id is 0, every single-select group becomes uncheckable.
     */
    internal fun selectCurrentNavItem() {
        val navView = navigationView!!
        val drawerConfig = activityConfig.useNavigationDrawer!!
        val router = drawerConfig.router
        val currentTag = router.getActiveNavigationTag(activity)
        val currentNavId = if (currentTag != null) router.getMenuItemId(currentTag) else 0
        val navMenu = navView.menu
        if (currentNavId != 0) {
            val navItem = navMenu.findItem(currentNavId)
            if (navItem != null) {
                navMenu.setGroupCheckable(navItem.groupId, true, true)
                // The check is posted to the view's message queue rather than set in place.
                navView.post { navItem.isChecked = true }
            }
        } else {
            // no item in the nav drawer corresponds to this activity, so we deselect all single select
            // groups
            for (menuId in drawerConfig.singleSelectGroups) {
                navMenu.setGroupCheckable(menuId, false, false)
            }
        }
    }

    private fun setupNavSelectionListener(drawerLayout: DrawerLayout) {
        selectCurrentNavItem()
        val navView = navigationView!!
        navView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                val drawerConfig = activityConfig.useNavigationDrawer!!
                val router = drawerConfig.router
                val itemNavigationTag = router.getNavigationTag(menuItem.itemId)
                val currentActivityTag = router.getActiveNavigationTag(activity)

                // Selecting the item for the current screen only closes the drawer. Any other tag
                // navigates only after the drawer has fully closed.
                if (itemNavigationTag != null && itemNavigationTag != currentActivityTag) {
                    // only navigate if target doesn't match current activity
                    navDrawerListener!!.setPendingActionOnClose {
                        router.onItemSelected(activity, itemNavigationTag)
                    }
                }
                // Re-marks the current screen's item; because the check is posted, it runs after
                // the clicked item is shown as selected and wins.
                selectCurrentNavItem()
                drawerLayout.closeDrawers()
                return true
            }
        })
    }


    // delegate lifecycle methods

    fun onPostCreate(savedInstanceState: Bundle?) {
        // Null-safe when there is no drawer. syncState aligns the indicator with the restored
        // drawer state.
        navDrawerToggle?.syncState()
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        navDrawerToggle?.onConfigurationChanged(newConfig)
    }

    fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With a drawer, the toggle's result is returned as is. Without one, a home click goes
        // back and false is still returned.
        if (activityConfig.useNavigationDrawer != null) {
            return navDrawerToggle!!.onOptionsItemSelected(item)
        }
        if (item.itemId == android.R.id.home) {
            activity.onBackPressed()
        }
        return false
    }


}
