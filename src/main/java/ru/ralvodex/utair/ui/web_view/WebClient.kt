/*
 * Forwards WebView page events to the callbacks given in the constructor. When a progress bar is
 * passed, it is shown and the WebView hidden while a page loads, and they are swapped back when
 * the page finishes or fails.
 */
package ru.ralvodex.utair.ui.web_view

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import ru.ralvodex.androidext.isVisible

internal class WebClient(
    private val progressBar: View?,
    private val errorHandler: (errorCode: Int, errorDescription: String, failingUrl: String?) -> Unit,
    private val redirectHandler: ((url: String?) -> Boolean)?,
    private val onPageFinishedHandler: () -> Unit,
    private val onPageCommitVisibleHandler: () -> Unit
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        progressBar?.apply {
            isVisible = true
            view.isVisible = false
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        onPageFinishedHandler()
        progressBar?.apply {
            isVisible = false
            view.isVisible = true
        }
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        onPageCommitVisibleHandler()
        super.onPageCommitVisible(view, url)
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String?
    ) {
        progressBar?.apply {
            isVisible = false
            view.isVisible = true
        }
        // The platform's description text is not passed on; the message comes from
        // getWebViewErrorDescription for the error code.
        errorHandler(errorCode, getWebViewErrorDescription(view.context, errorCode), failingUrl)
    }

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // With no handler super decides; otherwise the handler's answer is returned, and true
        // stops the WebView from loading the URL itself.
        val redirectHandled = redirectHandler?.invoke(url)
        return redirectHandled ?: super.shouldOverrideUrlLoading(view, url)
    }
}
