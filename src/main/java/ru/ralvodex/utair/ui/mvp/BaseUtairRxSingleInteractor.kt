/*
 * Subclasses supply the source through createSingle, and the final getOperation wraps every
 * operation in the same order: first AppTaskScheduler's app-init scheduling, then
 * getSchedulingTransformer. By default that transformer subscribes on the RxJava io scheduler.
 */
package ru.ralvodex.utair.ui.mvp

import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.baseui.mvp.RxSingleInteractor

abstract class BaseUtairRxSingleInteractor<T : Any, R : Any>(
    private val appTaskScheduler: AppTaskScheduler
) : RxSingleInteractor<T, R> {

    private var schedulingTransformer: SingleTransformer<R, R> = SingleTransformer { obs ->
        obs.subscribeOn(Schedulers.io())
    }

    final override fun getOperation(params: T): Single<R> {
        return createSingle(params)
            .compose(appTaskScheduler.scheduleSingleAfterAppInit())
            .compose(getSchedulingTransformer())
    }

    /**
     * Subclasses can override this to change or drop the default subscribeOn(io) step.
     */
    open fun getSchedulingTransformer(): SingleTransformer<R, R> = schedulingTransformer

    protected abstract fun createSingle(params: T): Single<R>
}
