/*
 * Shows a web page in a Conductor controller configured entirely by a Bundle built in createArgs.
 * createView decides whether the toolbar shows, initializeView sets up the WebView, installs a
 * WebClient wired to the overridable hooks and loads the link, and onDestroyView tears the WebView
 * down. The back key either falls through to base handling or opens a yes/no dialog whose answer
 * goes to backButtonConfirmListener.
 */
package ru.ralvodex.utair.ui.web_view

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.androidext.setVisible
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.mvp.BaseController
import ru.ralvodex.utair.ui.mvp.BindView
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.setTopMargin

/*
 Основной контроллер для отображения (WebView)
*/
open class WebViewController(args: Bundle) : BaseController(args) {

    /**
     * Read from the Bundle on every access rather than cached; null if no link was stored.
     */
    private val link: String?
        get() = args.getString(ARG_LINK)

    private val webView by BindView<WebView>(R.id.webView)
    private val progressBar by BindView<View>(R.id.progressBar)

    /**
     * Must be set whenever both confirmation strings are present, because the dialog buttons
     * dereference it with !!.
     */
    var backButtonConfirmListener: BackButtonConfirmListener? = null

    init {
        // With RETAIN_DETACH Conductor keeps the view across detach, so the page is not reloaded;
        // the WebView is released only in onDestroyView.
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.content_webview_controller, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // Looked up as a plain View because only its layout margin is changed here.
        val webView = view.findViewById<View>(R.id.webView)

        val useToolbar = args.getBoolean(ARG_USE_TOOLBAR)
        if (useToolbar) {
            toolbar.setNavigationIcon(R.drawable.bt_close_action_blue_24x24)
            toolbar.setNavigationOnClickListener {
                activityUnsafe.onBackPressed()
            }
        } else {
            // Without a toolbar the web content moves up to the top by dropping its margin.
            toolbar.setVisible(false)
            webView.setTopMargin(0)
        }

        return view
    }

    override fun initializeView(rootView: View) {
        val showProgressBar = args.getBoolean(ARG_SHOW_PROGRESS)
        val domStorageEnabled = args.getBoolean(ARG_DOM_STORAGE_ENABLED)

        webView.configureDefault(domStorageEnabled)
        // The progress bar is passed only when ARG_SHOW_PROGRESS is true, otherwise null. Each
        // handler is a reference to an open hook, so subclass overrides take effect.
        webView.webViewClient = WebClient(
            progressBar = if (showProgressBar) progressBar else null,
            errorHandler = ::handleWebViewError,
            redirectHandler = ::onInterceptUrlRedirect,
            onPageFinishedHandler = ::onLoadPageFinished,
            onPageCommitVisibleHandler = ::onPageCommitVisible
        )

        if (args.getBoolean(ARG_USE_DESKTOP_USER_AGENT)) {
            // Replaces the whole user agent string rather than appending to it.
            webView.settings.userAgentString = USER_AGENT_DESKTOP
        }

        webView.loadUrl(link)
    }

    /**
     * Hook for WebClient; the default returns false for every URL.
     */
    protected open fun onInterceptUrlRedirect(url: String?): Boolean = false

    protected open fun onLoadPageFinished() {

    }

    /**
     * Title and message are stored only when non-null, so the dialog appears only if both were
     * given; for example a title with a null message falls back to super.handleBack. Returning
     * true consumes the back press while the dialog is open.
     */
    override fun handleBack(): Boolean {
        val title = args.getString(ARG_CONFIRMATION_TITLE)
        val message = args.getString(ARG_CONFIRMATION_MESSAGE)

        if (title == null || message == null) {
            return super.handleBack()
        }

        // The positive slot holds the No button and the negative slot the Yes button; each calls
        // the matching listener method.
        AlertDialog.Builder(activityUnsafe)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.action_no) { _, _ ->
                    backButtonConfirmListener!!.onWebViewBackButtonIntentDeclined()
                }
                .setNegativeButton(R.string.action_yes) { _, _ ->
                    backButtonConfirmListener!!.onWebViewBackButtonIntentConfirmed()
                }
                .show()

        return true
    }

    protected open fun onPageCommitVisible() {

    }

    protected open fun handleWebViewError(errorCode: Int, errorDescription: String, failingUrl: String?) {
        // Returns without a dialog once the controller has no view.
        val context = view?.context ?: return

        // The close button finishes the whole activity, not just this controller.
        AlertDialog.Builder(context)
                .setMessage(errorDescription)
                .setPositiveButton(R.string.action_close) { _, _ ->
                    activityUnsafe.finish()
                }
                .show()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // The WebView is removed from its parent and its children cleared before destroy, since it
        // should not be destroyed while still attached.
        with(webView) {
            (parent as ViewGroup).removeView(webView)
            removeAllViews()
            destroy()
        }
    }

    companion object {

        private const val ARG_LINK = "ru.ralvodex.utair.ui.link"
        private const val ARG_USE_DESKTOP_USER_AGENT = "ru.ralvodex.utair.ui.use_desktop_user_agent"
        private const val ARG_CONFIRMATION_TITLE = "ru.ralvodex.utair.ui.title"
        private const val ARG_CONFIRMATION_MESSAGE = "ru.ralvodex.utair.ui.message"
        private const val ARG_USE_TOOLBAR = "ru.ralvodex.utair.ui.use_toolbar"
        private const val ARG_SHOW_PROGRESS = "ru.ralvodex.utair.ui.show_progress"
        private const val ARG_DOM_STORAGE_ENABLED = "ru.ralvodex.utair.ui.dom_storage_enabled"

        private const val USER_AGENT_DESKTOP = "desktop"

        /*
           Создать контроллер, собирая arguments через [createArgs]
         */
        fun create(
            link: String,
            useDesktopUserAgent: Boolean = false,
            useToolbar:Boolean = false,
            confirmationTitle: String? = null, confirmationMessage: String? = null
        ): WebViewController = WebViewController(
                createArgs(link, useDesktopUserAgent, useToolbar, confirmationTitle, confirmationMessage)
        )

        /*
           - Заголовок и сообщение задают диалог подтверждения выхода по кнопке назад
        */
        fun createArgs(
            link: String, useDesktopUserAgent: Boolean,
            useToolbar:Boolean = false,
            confirmationTitle: String? = null, confirmationMessage: String? = null,
            showProgress:Boolean = true, domStorageEnabled:Boolean = true): Bundle {

            // create passes no showProgress or domStorageEnabled, so its controllers get true for
            // both; for example create(link) gives no toolbar, the default user agent, a progress
            // bar and DOM storage on.
            return Bundle().apply {
                putString(ARG_LINK, link)
                putBoolean(ARG_USE_DESKTOP_USER_AGENT, useDesktopUserAgent)
                putBoolean(ARG_USE_TOOLBAR, useToolbar)
                putBoolean(ARG_SHOW_PROGRESS, showProgress)
                putBoolean(ARG_DOM_STORAGE_ENABLED, domStorageEnabled)
                if (confirmationTitle != null) {
                    putString(ARG_CONFIRMATION_TITLE, confirmationTitle)
                }

                if (confirmationMessage != null) {
                    putString(ARG_CONFIRMATION_MESSAGE, confirmationMessage)
                }
            }
        }
    }

    interface BackButtonConfirmListener {
        fun onWebViewBackButtonIntentConfirmed()
        fun onWebViewBackButtonIntentDeclined()
    }
}
