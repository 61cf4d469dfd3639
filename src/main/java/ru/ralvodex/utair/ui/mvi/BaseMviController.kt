package ru.ralvodex.utair.ui.mvi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import ru.ralvodex.utair.ui.mvp.ResettableReferencesManager
import ru.ralvodex.utair.ui.mvp.ResettableSupport

/**
 * A Conductor controller that is the view of an MVI presenter. The presenter is created by
 * [createPresenter] once, before the first view, and outlives view recreation: it is attached
 * after each view is created and initialized, detached before that view is destroyed (keeping its
 * state for the next view), and destroyed with the controller.
 */
abstract class BaseMviController<V : MvpView, P : MviPresenter<V, *>> : Controller, MvpView,
        ResettableSupport {

    final override val refManager: ResettableReferencesManager = ResettableReferencesManager()
    final override var bindPropsRootView: View? = null
        private set

    private var presenter: P? = null

    constructor() : super()
    constructor(args: Bundle) : super(args)

    init {
        addLifecycleListener(object : LifecycleListener() {
            override fun postCreateView(controller: Controller, view: View) {
                @Suppress("UNCHECKED_CAST")
                presenter!!.attachView(this@BaseMviController as V)
            }

            override fun preDestroyView(controller: Controller, view: View) {
                presenter?.detachView()
            }

            override fun postDestroy(controller: Controller) {
                presenter?.destroy()
                presenter = null
            }
        })
    }

    abstract fun createPresenter(): P

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup): View

    abstract fun initializeView(rootView: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        if (presenter == null) {
            presenter = createPresenter()
        }
        val rootView = createView(inflater, container)
        // Set before initializeView so bindings made there can find views under this root.
        bindPropsRootView = rootView
        initializeView(rootView)
        return rootView
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Clears Resettable references once the view is gone, so none of them outlive it.
        refManager.reset()
        bindPropsRootView = null
    }
}
