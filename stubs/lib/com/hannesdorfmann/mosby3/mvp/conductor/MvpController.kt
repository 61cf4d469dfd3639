// Stand-in for mosby3 mvp-conductor (not served by any registry): a Conductor Controller that is
// the MvpView of a presenter it creates, written from this app's callers.
package com.hannesdorfmann.mosby3.mvp.conductor

import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * The presenter is created by [createPresenter] once, just before the first view is created, so
 * createPresenter may use the activity. It outlives view recreation: it is attached to each new
 * view once that view exists, detached before the view is destroyed, and destroyed with the
 * controller.
 */
abstract class MvpController<V : MvpView, P : MvpPresenter<V>> : Controller, MvpView {

    /**
     * Set by the lifecycle before the first view is created, or earlier by a caller.
     */
    lateinit var presenter: P

    constructor() : super()
    constructor(args: Bundle?) : super(args)

    init {
        addLifecycleListener(PresenterLifecycle())
    }

    abstract fun createPresenter(): P

    /**
     * The view handed to the presenter. The controller itself unless a subclass says otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    open fun getMvpView(): V = this as V

    private inner class PresenterLifecycle : LifecycleListener() {

        override fun preCreateView(controller: Controller) {
            if (!this@MvpController::presenter.isInitialized) {
                presenter = createPresenter()
            }
        }

        override fun postCreateView(controller: Controller, view: View) {
            presenter.attachView(getMvpView())
        }

        override fun preDestroyView(controller: Controller, view: View) {
            presenter.detachView()
        }

        override fun postDestroy(controller: Controller) {
            if (this@MvpController::presenter.isInitialized) {
                presenter.destroy()
            }
        }
    }
}
