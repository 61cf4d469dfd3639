/*
 * Base controller for MVI screens that remembers the last rendered view state and releases its
 * error view helper when the view is destroyed. The presenter pushes each state into render, which
 * hands it to renderViewState.
 */
package ru.ralvodex.utair.ui.mvi

import android.os.Bundle
import android.view.View

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable

import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

abstract class BaseUtairMviController<V : UtairMviView<in VS>, VS : Any, P : MviBasePresenter<V, VS>> : BaseMviController<V, P>,
	UtairMviView<VS> {

	private var errorViewHelperInternal: MviErrorViewHelper? by errorViewHelper()

	protected val errorViewHelper: MviErrorViewHelper
		get() = this.errorViewHelperInternal!!

	val eventsRelay: PublishRelay<Pair<Int, Any>> = PublishRelay.create()
	protected var previousViewState : VS? = null
		private set

	override fun errorActionClickIntent(): Observable<ErrorViewDesc> {
		return errorViewHelper.errorActionClickIntent()
	}

	abstract val config: ControllerConfig

	abstract fun renderViewState(viewState: VS)

	/**
	 * Unless config clears it, the next renderViewState on a recreated view still sees the last
	 * state from the old view as the previous one.
	 */
	override fun onDestroyView(view: View) {
		super.onDestroyView(view)
		errorViewHelperInternal = null
		if (config.clearPreviousStateOnDestroy) {
			previousViewState = null
		}
	}

	constructor() : super()

	constructor(args: Bundle) : super(args)

	/**
	 * Storing the state after rendering means renderViewState can still read the prior state from
	 * previousViewState and compare it with the new one.
	 */
	final override fun render(viewState: VS) {
		renderViewState(viewState)
		previousViewState = viewState
	}
}
