/*
 * Callback for the outcome of a web view payment, with one method for each result.
 */
package ru.ralvodex.utair.ui.common

interface WebViewPaymentResultListener {
    fun onWebViewPaymentFailure()

    fun onWebViewPaymentSuccess()
}
