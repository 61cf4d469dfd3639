/*
 * Shows the upgrade page in a web view with a toolbar and the non-desktop user agent, and watches
 * redirects for close markers in the URL. A failure marker backs out of the screen and a success
 * marker notifies the listener, and both log analytics. Page commit and page finish start and end
 * a load-time measure. The analytics adapter is fetched from Kodein on every call, using the flow
 * name that create stores in the arguments. Load errors show a dialog whose button finishes the
 * activity.
 */
package ru.ralvodex.utair.ui.booking_v2.upgrade

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.webkit.WebViewClient

import com.github.salomonbrys.kodein.factory

import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeAnalyticsAdapter
import ru.ralvodex.utair.domain.analytic_adapters.upgrade.UpgradeFlowName
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.web_view.WebViewController

class WebViewUpgradeToBusinessController(
    arguments: Bundle
) : WebViewController(arguments) {
    companion object {
        private const val ARG_UPGRADE_FLOW_NAME =
            "ru.ralvodex.utair.ui.upgrade_analytics_flow_name"

        fun create(redirectUrl: String, flowName: UpgradeFlowName)
                : WebViewUpgradeToBusinessController {
            val args = WebViewController.createArgs(
                link = redirectUrl,
                useDesktopUserAgent = false,
                useToolbar = true
            )
            // The flow name is stored by ordinal, so reordering the UpgradeFlowName constants
            // changes what stored arguments resolve to.
            args.putInt(ARG_UPGRADE_FLOW_NAME, flowName.ordinal)
            return WebViewUpgradeToBusinessController(args)
        }
    }

    /**
     * Set by the host. If it is null, a success only logs analytics.
     */
    var listener: WebViewUpgradeToBusinessListener? = null

    /**
     * If the key is missing, getInt returns 0, which resolves to the first UpgradeFlowName
     * constant.
     */
    private fun getUpgradeAnalyticsAdapter(): UpgradeAnalyticsAdapter {
        val upgradeFlowName = UpgradeFlowName
            .values()[args.getInt(ARG_UPGRADE_FLOW_NAME)]
        return appKodein.factory<UpgradeFlowName, UpgradeAnalyticsAdapter>().invoke(upgradeFlowName)
    }

    /**
     * The failure check comes first, so a URL containing both markers is treated as a failure.
     * Only the two markers return true.
     */
    override fun onInterceptUrlRedirect(url: String?): Boolean {
        when {
            url == null -> return false
            url.contains("fail_close=true") -> {
                activityUnsafe.onBackPressed()
                getUpgradeAnalyticsAdapter().logUpgradeFailEvent()
                return true
            }
            url.contains("success_close=true") -> {
                listener?.onUpgradeToBusinessSuccess()
                getUpgradeAnalyticsAdapter().logUpgradeSuccessEvent()
                return true
            }
        }
        return false
    }

    override fun onPageCommitVisible() {
        getUpgradeAnalyticsAdapter().startUpgradeWebViewLoadingMeasure()
    }

    override fun onLoadPageFinished() {
        getUpgradeAnalyticsAdapter().endUpgradeWebViewLoadingMeasure()
    }

    override fun handleWebViewError(errorCode: Int, errorDescription: String, failingUrl: String?) {
        // The dialog needs the view's context, so errors that arrive after the view is gone are
        // ignored.
        if (view == null) return

        var description = errorDescription

        // Bad-URL and host-lookup errors replace the WebView's description with the payment-system
        // message. Other codes keep the original text.
        when (errorCode) {
            WebViewClient.ERROR_BAD_URL, WebViewClient.ERROR_HOST_LOOKUP -> {
                description = activityUnsafe.getString(R.string.error_payment_system)
            }
        }

        AlertDialog.Builder(view!!.context)
            .setMessage(description)
            .setPositiveButton(R.string.action_close) { _, _ -> activityUnsafe.finish() }
            .show()
    }
}
