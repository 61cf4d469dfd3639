package ru.ralvodex.utair.domain.interactors.base

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import ru.ralvodex.utair.core.util.AppSchedulers
import timber.log.Timber

/**
 * An interactor that keeps its data in one state object of type [S].
 *
 * Each request passed to [scheduleRequest] is turned by [createCommand] into a command, an
 * Observable of results, which runs on the io scheduler. Commands run concurrently, and each result
 * they emit is folded into the state by [reduceState], one at a time on the ui scheduler, in the
 * order the results arrive. A command that fails is logged and ends without a result, so later
 * requests are still served. [stateChanges] emits the current state on subscription and then every
 * new state.
 */
abstract class ReactiveInteractor<S : Any, RQ : Any, RS : Any>(
    initialState: S,
    schedulers: AppSchedulers
) {

    private val states: BehaviorRelay<S> = BehaviorRelay.createDefault(initialState)

    private val requests: PublishRelay<RQ> = PublishRelay.create()

    protected val stateChanges: Observable<S> = states.hide()

    init {
        requests
            .flatMap { request ->
                // The command is built when the request is taken, from the state of that moment.
                Observable.defer { createCommand(request, states.value!!) }
                    .subscribeOn(schedulers.io)
                    .doOnError { Timber.e(it) }
                    .onErrorResumeNext(Observable.empty())
            }
            .observeOn(schedulers.ui)
            .subscribe { result -> states.accept(reduceState(states.value!!, result)) }
    }

    protected fun scheduleRequest(request: RQ) {
        requests.accept(request)
    }

    protected abstract fun createCommand(request: RQ, state: S): Observable<RS>

    protected abstract fun reduceState(previousState: S, commandResult: RS): S
}
