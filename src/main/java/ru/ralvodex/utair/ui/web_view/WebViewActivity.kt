/*
 * Hosts a WebViewController inside a Conductor router, reading the toolbar title, link and
 * user-agent flag from the intent extras that createWebViewActivityIntent puts in.
 */
package ru.ralvodex.utair.ui.web_view

import android.os.Bundle
import android.view.ViewGroup

import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.RouterTransaction
import com.github.salomonbrys.kodein.instance

import ru.ralvodex.baseui.ActivityConfig
import ru.ralvodex.baseui.BaseActivity
import ru.ralvodex.utair.getUtBaseApplication
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.RestoreAfterKillWatcher
import ru.ralvodex.utair.ui.util.analytics.AnalyticsService

class WebViewActivity : BaseActivity() {

    override fun getConfig() = ActivityConfig(
        shellLayoutResId = R.layout.white_toolbar_shell_layout,
        useCustomUpIndicatorDrawable = R.drawable.bt_close_action_blue_24x24,
        useBackNavigation = true
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the watcher says a restart is needed, onCreate stops here, so no router is attached
        // and no screen is logged.
        if (RestoreAfterKillWatcher.checkRestartNeeded(this, savedInstanceState)) {
            return
        }
        with(Conductor.attachRouter(this, findViewById<ViewGroup>(R.id.content), savedInstanceState)) {
            toolbar.title = intent.getStringExtra(WEBVIEW_ACTIVITY_TITLE)
            val link = intent.getStringExtra(WEBVIEW_ACTIVITY_LINK)
            val useDesktopUserAgent = intent.getBooleanExtra(WEBVIEW_ACTIVITY_USE_DESKTOP_USER_AGENT, false)
            // After recreation Conductor restores the existing controller from savedInstanceState,
            // so the root is set only on first creation; setting it again would replace the
            // restored page.
            if (!hasRootController()) {
                setRoot(RouterTransaction.with(WebViewController.create(link, useDesktopUserAgent)))
            }
        }
        getUtBaseApplication(this).kodein.instance<AnalyticsService>().logScreen(this)
    }
}
