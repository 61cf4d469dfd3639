/*
 * Hosts every screen of the main flow in a Conductor router attached to the content view, and
 * picks the first screen on a fresh start. When the stored onboarding version is not current, it
 * shows a welcome screen with the toolbar hidden, then onboarding, then the main pages; otherwise
 * it goes straight to the main pages. The toolbar menu opens the profile, promotions or an about
 * bottom sheet. A promotion badge compares a version saved in preferences with one from remote
 * config. Snackbars go through a queue that is paused and resumed with the activity lifecycle.
 */
package ru.ralvodex.utair.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.Snackbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.baseui.ActivityConfig
import ru.ralvodex.baseui.BaseActivity
import ru.ralvodex.utair.BuildConfig
import ru.ralvodex.utair.getApplication
import ru.ralvodex.utair.data.db.DefaultDatabaseCleaner
import ru.ralvodex.utair.debugmodule.addDebugTools
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.network.session.DefaultAuthSessionManager
import ru.ralvodex.utair.ui.createDebugDrawerConfig
import ru.ralvodex.utair.ui.info.AboutMenuItem
import ru.ralvodex.utair.ui.info.AboutMenuView
import ru.ralvodex.utair.ui.info.ReferenceInformationActivity
import ru.ralvodex.utair.ui.main.main_pages.MainPagesController
import ru.ralvodex.utair.ui.onboarding.OnboardingController
import ru.ralvodex.utair.ui.profile.ProfileAuthFlowActivity
import ru.ralvodex.utair.ui.profile.ProfileViewFlowActivity
import ru.ralvodex.utair.ui.promotions.PromotionsActivity
import ru.ralvodex.utair.ui.util.RemoteConfig
import ru.ralvodex.utair.ui.util.RestoreAfterKillWatcher
import ru.ralvodex.utair.ui.util.routeToSendFeedbackScreen
import ru.ralvodex.utair.ui.util.setTopMargin
import ru.ralvodex.utair.ui.util.showThemed
import ru.ralvodex.utair.ui.util.SnackbarQueue
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.web_view.openCustomTab
import ru.ralvodex.utair.ui.welcome_screen.WelcomeController

import timber.log.Timber

/**
 * Acts as a SnackbarQueue.Provider by forwarding every request to its own queue, with the content
 * container as the anchor. The lateinit fields are assigned in onCreate.
 */
class MainActivity : BaseActivity(), SnackbarQueue.Provider {

    /**
     * Stays null until the first onResume resolves it, so promotion version checks made before
     * then use the stored value instead.
     */
    private var remoteConfig: RemoteConfig? = null

    /**
     * Attached to the content container in onCreate; every screen change and back press in this
     * activity goes through it.
     */
    private lateinit var conductorRouter: Router

    private lateinit var snackbarQueue: SnackbarQueue
    private lateinit var container: ViewGroup

    private lateinit var sessionManager: DefaultAuthSessionManager

    /**
     * Wraps the toolbar and is shared with the tutorial delegate; it is told each time the options
     * menu is rebuilt.
     */
    private lateinit var toolbarMenuWatcher: ToolbarMenuWatcher

    private lateinit var tutorialDelegate: MainScreenTutorialDelegate

    /**
     * Passes 0 as the content layout id; the visible screens come from controllers that the router
     * attaches to the content view.
     */
    override fun getConfig() = ActivityConfig(
        contentLayoutResId = 0
    )

    /**
     * Returns early when the toolbar is already in the requested state. For example, asking to
     * show a visible toolbar does nothing, so a fade is not restarted.
     */
    private fun setTopBarVisible(visible: Boolean, animated: Boolean = false) {
        val toolbar = toolbar
        if ((toolbar.visibility == View.VISIBLE) == visible) {
            return
        }
        val contentView = findViewById<View>(ru.ralvodex.utair.R.id.content)

        if (!animated) {
            toolbar.setVisible(visible)
        } else {
            setTopBarVisibleAnimated(visible, toolbar, contentView)
        }
    }

    /**
     * Showing sets the toolbar visible at alpha 0 and fades it in. Hiding fades it out first, and
     * only in the end action resets the content top margin to 0 and hides the toolbar, so the
     * layout does not jump during the fade.
     */
    private fun setTopBarVisibleAnimated(visible: Boolean, toolbar: View, contentView: View) {
        if (visible) {
            toolbar.setVisible(true)
            toolbar.alpha = 0f
            toolbar.animate().alpha(1f)
        } else {
            toolbar.alpha = 1f
            toolbar.animate().alpha(0f).withEndAction {
                contentView.setTopMargin(0)
                toolbar.setVisible(false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the watcher reports that a restart is needed, the rest of setup is skipped.
        if (RestoreAfterKillWatcher.checkRestartNeeded(
                this,
                savedInstanceState
            )
        ) return

        snackbarQueue = SnackbarQueue(resources)
        with(supportActionBar) {
            this?.setIcon(ru.ralvodex.utair.ui.R.drawable.logo_u_white_40dp)
        }
        toolbarMenuWatcher = ToolbarMenuWatcher(toolbar)
        val isProductionFlavor = BuildConfig.RELEASE
        container = findViewById<View>(ru.ralvodex.utair.R.id.content) as ViewGroup
        conductorRouter = Conductor.attachRouter(this, container, null)

        // With no root controller this is a fresh start, so the start screen is chosen. A restored
        // stack whose top is the welcome screen hides the toolbar and posts the same 3-second step
        // again, so the welcome screen still moves on to onboarding.
        if (!conductorRouter.hasRootController()) {
            // True whenever the stored onboarding version is not 2; it is passed on as the
            // showWelcome flag.
            val showOnboarding = !isCurrentOnboardingVersionShown()
            setupRootController(showOnboarding)
        } else if (conductorRouter.backstack.lastOrNull()?.controller() is WelcomeController) {
            setTopBarVisible(false)
            toolbar.postDelayed({ onWelcomeScreenShown() }, 3_000L)
        }
        // Dependencies come from the application's Kodein container. The tutorial delegate is
        // built here because it needs the router and the menu watcher created above.
        with(getApplication(this)) {
            sessionManager =
                kodein.instance<DefaultAuthSessionManager>()
            val dbCleaner = kodein.instance<DefaultDatabaseCleaner>()
            tutorialDelegate = MainScreenTutorialDelegate(conductorRouter, sessionManager, toolbarMenuWatcher)

            // Resolved by the "appInfo" tag; only its udid is handed to the debug tools.
            val appInfo: AppInfo = kodein.instance("appInfo")
            addDebugTools(
                activity = this@MainActivity,
                udid = appInfo.udid,
                config = createDebugDrawerConfig(
                    sessionManager = sessionManager,
                    dBSessionManager = dbCleaner
                )
            )
            kodein.instance<AnalyticsService>().logScreen(this@MainActivity)
        }
    }

    /**
     * Both overloads use the content container as the snackbar parent, so queued snackbars show
     * over the current controller.
     */
    override fun scheduleSnackbar(message: CharSequence, duration: Int, showClose: Boolean, onDismiss: ((String) -> Unit)?) {
        snackbarQueue.scheduleSnackbar(container, message, duration, showClose, onDismiss)
    }

    override fun scheduleSnackbar(messageRes: Int, duration: Int, showClose: Boolean, onDismiss: ((String) -> Unit)?) {
        snackbarQueue.scheduleSnackbar(container, messageRes, duration, showClose, onDismiss)
    }

    /**
     * Pauses the queue while the activity is not in the foreground; onResume resumes it.
     */
    override fun onPause() {
        super.onPause()
        snackbarQueue.pause()
    }

    override fun onResume() {
        super.onResume()
        // Fetches remote config on every resume, before the snackbar queue resumes.
        fetchRemoteConfigUpdates()
        snackbarQueue.resume()
    }

    /**
     * Resolves RemoteConfig from Kodein only once, then calls fetch on every call.
     */
    private fun fetchRemoteConfigUpdates() {
        if (remoteConfig == null) {
            remoteConfig = getApplication(this).kodein.instance<RemoteConfig>()
        }
        remoteConfig?.fetch()
    }

    /**
     * A key that was never written gives -1, so a first launch returns false and onboarding is
     * shown; a stored 1 also returns false.
     */
    private fun isCurrentOnboardingVersionShown(): Boolean {
        val lastVersionShown = PreferenceManager
            .getDefaultSharedPreferences(this)
            .getInt("onboarding_flow_version", -1)

        return lastVersionShown == 2
    }

    /**
     * Writes the same value, 2, that isCurrentOnboardingVersionShown checks for; the two must
     * change together.
     */
    private fun setOnboardingFlowShown() {
        PreferenceManager
            .getDefaultSharedPreferences(this)
            .edit()
            .putInt("onboarding_flow_version", 2)
            .apply()
    }

    /**
     * When showWelcome is true, the toolbar is hidden before the welcome root is set, and the move
     * to onboarding is posted to run after 3 seconds.
     */
    private fun setupRootController(showWelcome: Boolean) {
        if (showWelcome) {
            setTopBarVisible(false)

            conductorRouter.setRoot(
                RouterTransaction.with(WelcomeController()))

            val animationTimeMillis = 3_000L
            toolbar.postDelayed({ onWelcomeScreenShown() }, animationTimeMillis)

        } else {
            conductorRouter.setRoot(
                RouterTransaction.with(MainPagesController()))
        }
    }

    /**
     * The posted step can run after the user has left. It only replaces the top controller when
     * the router still has a root and an activity, and otherwise just logs.
     */
    private fun onWelcomeScreenShown() {
        if (conductorRouter.hasRootController() && conductorRouter.activity != null) {
            val transition = RouterTransaction
                .with(OnboardingController(finishAction = ::onOnboardingFlowFinished))
                .pushChangeHandler(HorizontalChangeHandler(200L))
                .popChangeHandler(HorizontalChangeHandler(200L))
            // Uses replace rather than push, so Back from onboarding does not return to the
            // welcome screen.
            conductorRouter.replaceTopController(transition)

        } else {
            // the user has closed the app, but the animation has finished
            // so, just ignore that
            Timber.d("welcome animation is finished, but back stack is empty, user must have exited the app")
        }
    }

    /**
     * The shown flag is saved before the delay, so it is stored even if the delayed step never
     * runs. After 200 ms the toolbar is shown without animation and onboarding is replaced by the
     * main pages.
     */
    private fun onOnboardingFlowFinished() {
        setOnboardingFlowShown()
        findViewById<View>(ru.ralvodex.utair.R.id.content).postDelayed(Runnable {
            setTopBarVisible(true, false)
            val transition = RouterTransaction
                .with(MainPagesController())
            conductorRouter.replaceTopController(transition)

        }, 200)
    }

    /**
     * Runs again after each invalidateOptionsMenu. It sets the active bell icon when a promotion
     * is pending and notifies the menu watcher each time.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(ru.utair.android.R.menu.main_menu, menu)
        if (isNewPromotionNotificationPending()) {
            menu?.findItem(ru.ralvodex.utair.R.id.notifications)?.setIcon(ru.utair.android.R.drawable.ic_notification_bell_active)
        }
        toolbarMenuWatcher.onCreateOptionsMenu()
        return true
    }

    /**
     * Pending when the stored viewed version is lower than the current one. For example, stored -1
     * with a remote value of 3 gives true. Before remote config is resolved, the current version
     * is the stored value itself, so the result is false.
     */
    private fun isNewPromotionNotificationPending(): Boolean {
        val notificationLastShownVersion =
            PreferenceManager
                .getDefaultSharedPreferences(this)
                .getInt("main_screen_notification_version", -1)

        return notificationLastShownVersion < getPromotionNotificationVersion()
    }

    /**
     * Saves the current version as viewed, then invalidates the menu so it is rebuilt with the
     * normal bell icon.
     */
    private fun setNewPromotionNotificationViewed() {
        val promotionNotificationVersion = getPromotionNotificationVersion()
        PreferenceManager
            .getDefaultSharedPreferences(this)
            .edit()
            .putInt("main_screen_notification_version", promotionNotificationVersion)
            .apply()
        invalidateOptionsMenu()
    }

    private fun getPromotionNotificationVersion(): Int {
        val remoteConfig = remoteConfig
        return if (remoteConfig != null) {
            remoteConfig.getInt("promo_version_android")

        } else {
            PreferenceManager
                .getDefaultSharedPreferences(this)
                .getInt("main_screen_notification_version", -1)
        }
    }

    /**
     * Profile opens the view flow when a logged-in user id exists, and the auth flow otherwise.
     * Notifications marks promotions as viewed before starting the promotions screen for a result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ru.ralvodex.utair.R.id.profile -> {
                if (sessionManager.getLoggedInUserId() != null) {
                    startActivity(Intent(this, ProfileViewFlowActivity::class.java))
                } else {
                    startActivity(ProfileAuthFlowActivity.createDefaultFlowIntent(this))
                }
            }

            ru.ralvodex.utair.R.id.notifications -> {
                setNewPromotionNotificationViewed()
                startActivityForResult(Intent(this, PromotionsActivity::class.java), RC_VIEW_PROMOTIONS)
            }

            ru.ralvodex.utair.R.id.settings -> {
                showAboutMenuView()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun showAboutMenuView() {
        val dialog = BottomSheetDialog(this)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val view = createAboutMenuView(dialog)
        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The content view's parent is the sheet container. Setting peekHeight to the full screen
        // height makes the sheet open fully expanded instead of at the default peek height.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        behavior.peekHeight = view.resources.displayMetrics.heightPixels
        dialog.show()
    }

    /**
     * Each click dismisses the sheet first, then acts on the chosen item.
     */
    private fun createAboutMenuView(dialog: BottomSheetDialog): AboutMenuView {
        return AboutMenuView(this).apply {
            clickListener = { item ->
                dialog.dismiss()
                onAboutMenuItemSelected(item)
            }
        }
    }

    /**
     * Four items open a custom tab with a fixed page and a title string. Feedback logs an
     * analytics event before routing to the feedback screen, and About starts a separate activity.
     */
    private fun onAboutMenuItemSelected(item: AboutMenuItem) {
        when (item) {
            AboutMenuItem.Information -> {
                openCustomTab(
                    this,
                    "https://www.airline.example/information/",
                    ru.ralvodex.utair.ui.R.string.web_view_title_information)
            }

            AboutMenuItem.FlightSchedule -> {
                openCustomTab(
                    this,
                    "https://ticket.airline.example/timetable/",
                    ru.ralvodex.utair.ui.R.string.web_view_title_table)
            }

            AboutMenuItem.OnlineDashboard -> {
                openCustomTab(
                    this,
                    "https://www.airline.example/information/onlinepanel/",
                    ru.ralvodex.utair.ui.R.string.web_view_title_online_panel)
            }

            AboutMenuItem.Faq -> {
                openCustomTab(
                    this,
                    "https://www.airline.example/information/faq/",
                    ru.ralvodex.utair.ui.R.string.web_view_title_faq)
            }

            AboutMenuItem.Feedback -> {
                getApplication(this).kodein.instance<AnalyticsService>().logEvent("screen_common_feedback")
                routeToSendFeedbackScreen(this)
            }

            AboutMenuItem.About -> {
                startActivity(Intent(this, ReferenceInformationActivity::class.java))
            }
        }
    }

    /**
     * Acts only on the promotions request code with RESULT_OK. A non-empty message extra is shown
     * directly as a short themed snackbar on the toolbar, without going through the snackbar
     * queue.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_VIEW_PROMOTIONS && resultCode == Activity.RESULT_OK) {
            val message = data?.getStringExtra("ru.ralvodex.utair.ui.message")
            if (message != null && message.isNotEmpty()) {
                val snackbar = Snackbar.make(toolbar, message, Snackbar.LENGTH_SHORT)
                snackbar.showThemed()
            }
        }
    }

    override fun onBackPressed() {
        // The router handles Back first; the default activity behaviour runs only when the router
        // does not consume it.
        if (!conductorRouter.handleBack()) {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * The same code is used to start the promotions screen and to match its result.
         */
        private const val RC_VIEW_PROMOTIONS = 5
    }
}
