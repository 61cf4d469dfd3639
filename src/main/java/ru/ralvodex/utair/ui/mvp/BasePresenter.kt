/*
 * Base presenter that observes on the UI scheduler and handles actions on error screens. A clicked
 * error action goes to the ErrorDispatcher with this presenter as the BaseErrorActionHandler. The
 * SSL and API-version recovery callbacks open the market page or finish the flow through the
 * router.
 */
package ru.ralvodex.utair.ui.mvp

import com.hannesdorfmann.mosby3.mvp.MvpView
import ru.ralvodex.baseui.mvp.BaseRxPresenter
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.ui.util.BaseErrorActionHandler
import ru.ralvodex.utair.ui.util.ErrorDispatcher

abstract class BasePresenter<V : MvpView>(
        private val errorDispatcher: ErrorDispatcher,
        private val router: BaseRouter,
        schedulers: AppSchedulers
) : BaseRxPresenter<V>(schedulers.ui), BaseErrorActionHandler {
    protected val schedulers: AppSchedulers = schedulers

    fun onErrorActionClicked(tag: String, e: Throwable?) {
        errorDispatcher.dispatch(tag, e, this)
    }

    override fun onRecoverFromSslError(tag: String, e: Throwable?) {
        router.openAppGooglePlayPage()
    }

    override fun onRecoverFromApiVersionDisabledError(tag: String, e: Throwable?) {
        router.finishFlow()
    }

    open fun onBackButtonClickedOnErrorScreen(tag: String, e: Throwable?): Boolean {
        return false
    }
}
