/*
 * Callback invoked by the web-view controller on a success-close redirect.
 */
package ru.ralvodex.utair.ui.booking_v2.upgrade

interface WebViewUpgradeToBusinessListener {
    fun onUpgradeToBusinessSuccess()
}
