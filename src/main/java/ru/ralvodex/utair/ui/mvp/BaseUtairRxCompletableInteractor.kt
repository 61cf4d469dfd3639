package ru.ralvodex.utair.ui.mvp

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.schedulers.Schedulers
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.mvp.RxCompletableInteractor

/**
 * Delays the job until the App is initialized, see [AppTaskScheduler],
 * and by default subscribes to it on `Schedulers.io()`.
 */
abstract class BaseUtairRxCompletableInteractor<T> (
        private val appTaskScheduler: AppTaskScheduler
) : RxCompletableInteractor<T> {
    protected abstract fun createCompletable(params: T): Completable
    /**
     * Transformer that is used to schedule the completable. By default it subscribes
     * on `Schedulers.io()`.
     *
     * You may override this value in the derived class implementation for some reason, but please make sure
     * that completable doesn't just accidentally runs on the main thread.
     */
    open val schedulingTransformer: CompletableTransformer = CompletableTransformer { it.subscribeOn(Schedulers.io()) }

    /**
     * Order matters: the job is held until app init, then the transformer picks the thread.
     * Because subscribeOn affects the whole upstream chain, it covers both steps.
     */
    final override fun getOperation(params: T): Completable =
            createCompletable(params)
                    .compose(appTaskScheduler.scheduleCompletableAfterAppInit())
                    .compose(schedulingTransformer)
}
