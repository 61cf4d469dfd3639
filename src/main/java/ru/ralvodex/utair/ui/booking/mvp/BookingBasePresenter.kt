/*
 * Base presenter for booking screens that also acts as a BookingErrorActionHandler. An expired
 * Tais booking token is handled by finishing the whole flow through the router, not by leaving
 * just one screen.
 */
package ru.ralvodex.utair.ui.booking.mvp

import com.hannesdorfmann.mosby3.mvp.MvpView

import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.util.ErrorDispatcher

abstract class BookingBasePresenter<V : MvpView>(
    errorDispatcher: ErrorDispatcher,
    private val router: BaseRouter,
    schedulers: AppSchedulers
) : BasePresenter<V>(
    errorDispatcher = errorDispatcher,
    router = router,
    schedulers = schedulers
), BookingErrorActionHandler {

    override fun onRecoverFromTaisTokenExpiredError() {
        router.finishFlow()
    }
}
