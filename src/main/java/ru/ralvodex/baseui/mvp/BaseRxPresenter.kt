package ru.ralvodex.baseui.mvp

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Base Presenter with ease of use facility for reactive programming Rx2
 *
 * All [Disposable] subscriptions disposed at [detachView] call
 *
 * Provides methods for reactive subscriptions, each taking the source first:
 * fun [subscribeP]
 *
 */
abstract class BaseRxPresenter<V : MvpView>(
    /**
     * Used only for doing [Observable.observeOn] the scheduler, usually you
     * will pass [AndroidSchedulers.mainThread] instance
     */
    private val mainThreadScheduler: Scheduler
) : MvpBasePresenter<V>() {

    /**
     * The presenter clears this container and never disposes it, so it stays usable for
     * subscriptions made after the view is attached again.
     */
    private val presenterSubscriptions = CompositeDisposable()

    override fun attachView(view: V) {
        // Throws IllegalStateException if a view is still attached. detachView must run before
        // another view is attached.
        check(getView() == null) { "lifecycle problem: new view is being attached to the presenter which already has an attached view!" }
        super.attachView(view)
    }

    /**
     * Always disposes all [presenterSubscriptions]
     */
    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        // Disposes every tracked subscription, so no callback reaches the view after it has been
        // detached.
        presenterSubscriptions.clear()
    }

    /**
     * Callbacks run on mainThreadScheduler. The returned Disposable lets the caller cancel before
     * detachView, which would otherwise do it.
     */
    fun <T> subscribeP(operation: Observable<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
        val newSubscription = operation.observeOn(mainThreadScheduler).subscribe(
            { data -> onNext(data) },
            { throwable -> onError(throwable) }
        )
        presenterSubscriptions.add(newSubscription)

        return newSubscription
    }

    /**
     * Same as the Observable version: the result is delivered on mainThreadScheduler and disposed
     * at detachView.
     */
    fun <T> subscribeP(operation: Single<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
        val newSubscription = operation.observeOn(mainThreadScheduler).subscribe(
            { data -> onNext(data) },
            { throwable -> onError(throwable) }
        )
        presenterSubscriptions.add(newSubscription)

        return newSubscription
    }

    /**
     * Same as the Observable version: completion is delivered on mainThreadScheduler and disposed
     * at detachView.
     */
    fun subscribeP(operation: Completable, onComplete: () -> Unit, onError: (Throwable) -> Unit): Disposable {
        val newSubscription = operation.observeOn(mainThreadScheduler).subscribe(
            Action { onComplete() },
            Consumer { t -> onError(t) }
        )
        presenterSubscriptions.add(newSubscription)

        return newSubscription
    }

}
