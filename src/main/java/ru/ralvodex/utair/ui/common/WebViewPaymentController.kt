/*
 * A web view controller for payment pages that watches redirects for two return URLs and reports
 * the outcome to a listener. create adds the return URLs and the continue flag to the argument
 * bundle built by the base controller, and the instance reads them back from that bundle when it
 * is constructed.
 */
package ru.ralvodex.utair.ui.common

import android.os.Bundle
import ru.ralvodex.utair.ui.web_view.WebViewController

class WebViewPaymentController(arguments: Bundle) : WebViewController(arguments) {
    companion object {
        private const val EXTRA_RETURN_URL_OK = "ru.ralvodex.utair.ui.returnUrlOk"
        private const val EXTRA_RETURN_URL_FAULT = "ru.ralvodex.utair.ui.returnUrlFault"
        private const val EXTRA_CONTINUE_ON_SUCCESS = "ru.ralvodex.utair.ui.continueOnSuccess"

        fun create(
            redirectUrl: String,
            returnUrlOk: String,
            returnUrlFault: String,
            showProgress: Boolean = false,
            shouldContinuePaymentOnSuccess: Boolean = false,
            restrictBackButtonTitle: String? = null,
            restrictBackButtonMessage: String? = null
        ): WebViewPaymentController {
            // With both restrict texts set, back asks for confirmation first.
            val args = WebViewController.createArgs(
                link = redirectUrl,
                useDesktopUserAgent = false,
                confirmationTitle = restrictBackButtonTitle,
                confirmationMessage = restrictBackButtonMessage,
                showProgress = showProgress
            )
            args.putString(EXTRA_RETURN_URL_OK, returnUrlOk)
            args.putString(EXTRA_RETURN_URL_FAULT, returnUrlFault)
            args.putBoolean(EXTRA_CONTINUE_ON_SUCCESS, shouldContinuePaymentOnSuccess)
            return WebViewPaymentController(args)
        }
    }

    /**
     * These values come from keys that only create writes into the bundle.
     */
    private val returnUrlOk: String = args.getString(EXTRA_RETURN_URL_OK)
    private val returnUrlFault: String = args.getString(EXTRA_RETURN_URL_FAULT)
    private val shouldContinuePaymentOnSuccess: Boolean = args.getBoolean(EXTRA_CONTINUE_ON_SUCCESS)

    /**
     * With no listener set, results are dropped, but matching redirects are still handled the same
     * way.
     */
    var paymentResultListener: WebViewPaymentResultListener? = null

    /**
     * Matching is by prefix, so a return URL followed by query parameters still counts. The fault
     * URL is checked first, so a URL that matches both prefixes is treated as a failure. Returning
     * true takes the redirect over, and returning false lets the page load.
     */
    override fun onInterceptUrlRedirect(url: String?): Boolean {
        when {
            url == null -> return false
            url.startsWith(returnUrlFault) -> {
                paymentResultListener?.onWebViewPaymentFailure()
                return true
            }
            // The success page is still loaded when the payment continues on success.
            url.startsWith(returnUrlOk) -> {
                paymentResultListener?.onWebViewPaymentSuccess()
                return !shouldContinuePaymentOnSuccess
            }
            else -> return false
        }
    }
}
