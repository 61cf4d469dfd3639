/*
 * Navigation used by BasePresenter's error recovery: opening the market page or ending the flow.
 */
package ru.ralvodex.utair.ui.mvp

interface BaseRouter {
    fun openAppGooglePlayPage()
    fun finishFlow()
}
