/*
 * Base Mosby MVP controller that keeps the inflated root view in bindPropsRootView while the view
 * exists. When the view is destroyed, it resets every reference registered in refManager.
 * onCreateView calls createView and stores the root before it calls initializeView, so subclasses
 * can already reach views through the root during initialization.
 */
package ru.ralvodex.utair.ui.mvp

import android.os.Bundle
import android.support.annotation.CallSuper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.hannesdorfmann.mosby3.mvp.conductor.MvpController

abstract class BaseMvpController<V : MvpView, P : MvpPresenter<V>> : MvpController<V, P>,
        ResettableSupport {

    final override val refManager: ResettableReferencesManager = ResettableReferencesManager()
    final override var bindPropsRootView: View? = null
        private set

    constructor() : super()
    constructor(args: Bundle) : super(args)

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = createView(inflater, container)
        bindPropsRootView = rootView
        initializeView(rootView)
        return rootView
    }

    abstract fun initializeView(view: View)

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)

        // Clears the view-bound references so they do not outlive the destroyed view. This runs
        // after the superclass teardown and before the root reference is dropped.
        refManager.reset()
        bindPropsRootView = null
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
    }
}
