package ru.ralvodex.utair.ui.mvi

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.util.isCommonError
import ru.ralvodex.utair.ui.util.isConnectivityError

/**
 * A presenter that uses unidirectional (MVI)
 * approach.
 *
 * - View contains two parts:
 *  - intents. This is RxJava Observables is a wrapper for the user's actions
 *  - render function. This method uses view state to render the UI
 *
 * - Presenter binds intents to a form View State using View State reducer.
 *
 * PS is a partial state type emitted by the intents and passed to the reducer.
 *
 * VS is a view state type, set of primary properties to render a UI
 */
abstract class BaseUtairMviPresenter<V: UtairMviView<in VS>, VS: Any, PS: Any>(
		private val skipRenderOfInitialState: Boolean = false
): MviBasePresenter<V, VS>() {

	/**
	 * The list of observables to be bound to the lifecycle of the view.
	 */
	protected abstract fun createIntents(): List<Observable<out PS>>

	/**
	 * Combines the previous view state with a partial state into a new result.
	 */
	abstract fun viewStateReducer(previousState: VS, partialState: PS): ViewIntentResult<VS>

	protected abstract fun createInitialState(): VS

	/**
	 * Called once, on the first view attach
	 */
	open protected fun onViewStateSubscribed() {}

	private var isFirstViewAttach = true

	final override fun bindIntents() {
		// Reduction runs on the main thread. The scan seed carries the initial state with no
		// routing action, and the reducer only ever sees the previous viewState, never its routing
		// action.
		val stateChanges = Observable.merge(createIntents())
				.observeOn(AndroidSchedulers.mainThread())
				.scan(ViewIntentResult<VS>(createInitialState(), null)) { s1, s2 -> viewStateReducer(s1.viewState, s2) }

		// scan emits its seed first, so skipping one element drops only the initial state. The
		// routing action runs after the state has been passed downstream, so routing follows the
		// matching state.
		subscribeViewState(stateChanges.skipFirstIf(skipRenderOfInitialState).doAfterNext {
			it.routingAction?.invoke()
		}.map { it.viewState }) { view, viewState -> view.render(viewState) }
	}

	override fun attachView(view: V) {
		super.attachView(view)

		// The flag lives in the presenter, so re-attaching a view after recreation does not call
		// onViewStateSubscribed again.
		if (isFirstViewAttach) {
			onViewStateSubscribed()
			isFirstViewAttach = false
		}
	}

	/**
	 * Returns intents that must trigger retry of an operation that caused the error
	 */
	protected fun errorActionRetryOperationIntent(): Observable<ErrorViewDesc> =
			intent { it.errorActionClickIntent() }
					.filter { it.cause.isConnectivityError }

	/**
	 * Returns intents that must trigger processing of
	 * the error.
	 */
	protected fun errorActionRecoverFromErrorIntent(): Observable<ErrorViewDesc> =
			intent { it.errorActionClickIntent() }
					.filter { it.cause == null || !it.cause.isCommonError }
}
