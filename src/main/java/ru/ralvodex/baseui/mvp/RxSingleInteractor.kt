package ru.ralvodex.baseui.mvp

import io.reactivex.Single

/**
 * Mvp Interactor interface. Should be implemented
 * by Presenter to provide decomposition
 *
 * Uses RxSingle [Single] to deliver result. The source of Rx Single
 * can be cold and disposable
 */
interface RxSingleInteractor<T, R> {
    /**
     * Builds the operation for the given input as a Single.
     */
    fun getOperation(input: T): Single<R>
}
