/*
 * Exposes the loading-delay filter as an Observable extension that wraps the receiver in
 * ObservableLceFilterDelay and passes the result through the RxJavaPlugins assembly hook.
 */
@file:JvmName("ObservableLceFilterDelayKt")

package ru.ralvodex.utair.core.util.operators

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

/**
 * Both delays are in milliseconds, and timers run on the given scheduler, which is computation by
 * default. A loading item waits acceptableContentDelay and is dropped if content arrives first.
 * Content that follows an emitted loading item waits until minDelayFromLoadingState has passed.
 */
fun <T> Observable<T>.lceFilterDelay(
        loadingItemPredicate: (T) -> Boolean,
        acceptableContentDelay: Long,
        minDelayFromLoadingState: Long,
        scheduler: Scheduler = Schedulers.computation()
): Observable<T> = RxJavaPlugins.onAssembly(
        ObservableLceFilterDelay(
                source = this,
                loadingPredicate = loadingItemPredicate,
                acceptableContentDelay = acceptableContentDelay,
                minDelayFromLoadingState = minDelayFromLoadingState,
                scheduler = scheduler))
