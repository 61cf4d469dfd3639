package ru.ralvodex.baseui.mvp

import io.reactivex.Completable

/**
 * Mvp Interactor interface. Should be implemented
 * by Presenter to provide decomposition
 *
 * Returns disposable Completable
 */
interface RxCompletableInteractor<T> {
    /**
     * Builds the operation for the given input as a Completable.
     */
    fun getOperation(input: T): Completable
}
