package ru.ralvodex.utair.ui.common

import android.os.Bundle
import ru.ralvodex.utair.ui.web_view.WebViewController

/**
 * Web view that ends a payment by watching redirects for the success or failure return URL.
 */
class WebViewPaymentController(arguments: Bundle) : WebViewController(arguments) {
    companion object {
        private const val EXTRA_RETURN_URL_OK = "ru.ralvodex.utair.ui.returnUrlOk"
        private const val EXTRA_RETURN_URL_FAULT = "ru.ralvodex.utair.ui.returnUrlFault"

        fun create(
            redirectUrl: String,
            returnUrlOk: String,
            returnUrlFault: String,
            showProgress: Boolean = false,
            title: String? = null,
            subtitle: String? = null
        ): WebViewPaymentController {
            // WebViewController's arguments hold no title or subtitle, so those are not passed on.
            val args = WebViewController.createArgs(
                link = redirectUrl,
                useDesktopUserAgent = false,
                showProgress = showProgress
            )
            // Stored in the arguments so the constructor can read them back.
            args.putString(EXTRA_RETURN_URL_OK, returnUrlOk)
            args.putString(EXTRA_RETURN_URL_FAULT, returnUrlFault)
            return WebViewPaymentController(args)
        }
    }

    private val returnUrlOk: String = args.getString(EXTRA_RETURN_URL_OK)
    private val returnUrlFault: String = args.getString(EXTRA_RETURN_URL_FAULT)

    var paymentResultListener: WebViewPaymentResultListener? = null

    /**
     * Returning true intercepts the redirect. Null and unrelated URLs are not intercepted.
     */
    override fun onInterceptUrlRedirect(url: String?): Boolean {
        when {
            url == null -> return false
            // Failure is checked first, so a URL that starts with both return URLs counts as a
            // failure.
            url.startsWith(returnUrlFault) -> {
                paymentResultListener?.onWebViewPaymentFailure()
                return true
            }
            url.startsWith(returnUrlOk) -> {
                paymentResultListener?.onWebViewPaymentSuccess()
                return true
            }
            else -> return false
        }
    }
}
