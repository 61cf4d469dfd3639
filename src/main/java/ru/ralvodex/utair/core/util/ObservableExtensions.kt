/*
 * RxJava operators that hold back results until a minimum time has passed, or restart a stream
 * whenever another source emits.
 */
package ru.ralvodex.utair.core.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit

/**
 * Delays onSuccess event until at least N milliseconds from start
 */
fun <T> Single<T>.delayAtLeastMillis(millis: Long): Single<T> = this.compose { src ->
    Single.zip(
            Single.just(Unit).delay(millis, TimeUnit.MILLISECONDS),
            src,
            BiFunction<Unit, T, T> { _, t -> t })
}

/**
 * zip pairs the nth source item with the nth timer item, and the timer emits once, so only the
 * first source item passes, no earlier than millis.
 */
fun <T> Observable<T>.delayAtLeastMillis(millis: Long): Observable<T> = this.compose { src ->
    Observable.zip(
            Observable.just(Unit).delay(millis, TimeUnit.MILLISECONDS),
            src,
            BiFunction<Unit, T, T> { _, t -> t })
}

/**
 * takeUntil completes the stream when other emits, and repeat then resubscribes, so each emission
 * of other restarts the source.
 */
fun <T, U> Observable<T>.resubscribeWhen(other: ObservableSource<U>): Observable<T> =
    this.takeUntil(other).repeat()
