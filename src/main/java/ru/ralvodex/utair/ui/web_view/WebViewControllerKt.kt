/*
 * Helpers for WebViewController: default WebView settings and a readable message for WebViewClient
 * error codes.
 */
@file:JvmName("WebViewControllerKt")

package ru.ralvodex.utair.ui.web_view

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

import ru.ralvodex.utair.ui.R

/**
 * JavaScript is always on; pinch zoom works with on-screen zoom buttons hidden, and pages are laid
 * out wide then zoomed out to fit.
 */
internal fun WebView.configureDefault(isDomStorageEnabled:Boolean) {
    settings.run {
        javaScriptEnabled = true
        domStorageEnabled = isDomStorageEnabled
        builtInZoomControls = true
        displayZoomControls = false
        loadWithOverviewMode = true
        useWideViewPort = true
    }
}

internal fun getWebViewErrorDescription(context: Context, errorCode: Int): String {
    // Only host-lookup and timeout errors get specific strings; any other code maps to the
    // unknown-error text.
    return context.getString(when (errorCode) {
        WebViewClient.ERROR_HOST_LOOKUP -> R.string.error_no_connection_title
        WebViewClient.ERROR_TIMEOUT -> R.string.error_network_timeout_title
        else -> R.string.unknown_error_title
    })
}
