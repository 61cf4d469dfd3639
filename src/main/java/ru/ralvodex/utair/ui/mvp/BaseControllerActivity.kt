/*
 * Hosts Conductor controllers in a portrait-locked activity shell. onCreate inflates the shell
 * layout named in config and attaches a Conductor router to the content view. It sets the
 * subclass's root controller when the router has none. Every controller change is reported to
 * analytics and to the listeners listed in config, and a debug drawer is added when the subclass
 * supplies a config for one. Back presses go to the router first and reach the activity only when
 * the router declines them.
 */
package ru.ralvodex.utair.ui.mvp

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.debugmodule.addDebugTools
import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.domain.models.app.AppInfo
import ru.ralvodex.utair.getUtBaseApplication
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.RestoreAfterKillWatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsReportingChangeListener
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService
import ru.ralvodex.utair.ui.util.appKodein

abstract class BaseControllerActivity : AppCompatActivity() {

    protected lateinit var conductorRouter: Router
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before any layout or router setup when a restart is needed, so conductorRouter
        // stays unassigned in that case.
        if (RestoreAfterKillWatcher.checkRestartNeeded(this, savedInstanceState)) return

        // Reads the open property once because the default getter builds a new Config on every
        // access.
        val config = config
        // lock activity to portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(config.activityShellLayoutId)

        conductorRouter = Conductor.attachRouter(
                this,
                findViewById(config.contentViewId),
                if (config.restoreRouterStateOnCreate) savedInstanceState else null
        )
        // A restored router already has a root, so createController runs only on a fresh start or
        // when restoring is turned off.
        if (!conductorRouter.hasRootController()) {
            val controller = createController()
            conductorRouter.setRoot(RouterTransaction.with(controller))
        }
        // report controller changes to analytics
        conductorRouter.addChangeListener(
                AnalyticsReportingChangeListener(getUtBaseApplication(this).kodein.instance<AnalyticsService>()))

        // These listeners are added after the analytics listener, so the setRoot call above
        // reaches neither of them.
        config.controllerChangeListeners.forEach { conductorRouter.addChangeListener(it) }

        val appInfo = application.appKodein.instance<AppInfo>("appInfo")

        createDebugDrawerConfig()?.let { addDebugTools(this, appInfo.udid, it) }
    }

    abstract fun createController(): Controller

    override fun onBackPressed() {
        if (!conductorRouter.handleBack()) {
            super.onBackPressed()
        }
    }

    open val config: Config
        get() = Config()

    abstract fun createDebugDrawerConfig(): DebugDrawerConfig?

    data class Config(
            @LayoutRes val activityShellLayoutId: Int = R.layout.activity_content_base_shell,
            @IdRes val contentViewId: Int = R.id.topContentFrame,
            val restoreRouterStateOnCreate: Boolean = true,
            val controllerChangeListeners: List<ControllerChangeHandler.ControllerChangeListener> = emptyList()
    )
}
