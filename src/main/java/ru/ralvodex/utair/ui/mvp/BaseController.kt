package ru.ralvodex.utair.ui.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller

/**
 * A controller without a presenter. Subclasses inflate their layout in [createView] and set it up
 * in [initializeView]; [BindView] and [Resettable] properties are cleared when the view is
 * destroyed.
 */
abstract class BaseController : Controller, ResettableSupport {

    final override val refManager: ResettableReferencesManager = ResettableReferencesManager()
    final override var bindPropsRootView: View? = null
        private set

    constructor() : super()
    constructor(args: Bundle) : super(args)

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup): View

    abstract fun initializeView(rootView: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = createView(inflater, container)
        // Set before initializeView so bindings made there can find views under this root.
        bindPropsRootView = rootView
        initializeView(rootView)
        return rootView
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        refManager.reset()
    }
}
