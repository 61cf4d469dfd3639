package ru.ralvodex.utair.core.util.operators

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.fuseable.SimpleQueue
import io.reactivex.internal.queue.SpscLinkedArrayQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

/**
 * This operator emmits loading events to it's observer only if soure observable
 * will not produce new event for it's delay configuration (acceptableContentDelay, minDelayFromLoadingState)
 * parameters. This operator garantee the following invariants:
 * 1. 2 LcmLoading events will never be emitted in row
 * 2. Loading event will allways emmited after content event(if it needed to be emitted)
 * 3. Content event will allways emmited after some period of time after loading event(if it needed to be emitted)
 */
internal class ObservableLceFilterDelay<T>(
        private val source: ObservableSource<T>,
        private val loadingPredicate: (T) -> Boolean,
        private val acceptableContentDelay: Long,
        private val minDelayFromLoadingState: Long,
        private val scheduler: Scheduler
) : Observable<T>() {

    override fun subscribeActual(s: Observer<in T>) {
        source.subscribe(FilterDelayObserver(
                actual = s,
                loadingPredicate = loadingPredicate,
                acceptableContentDelay = acceptableContentDelay,
                minDelayFromLoadingState = minDelayFromLoadingState,
                w = scheduler.createWorker()))
    }

    class FilterDelayObserver<T>(
            private val actual: Observer<in T>,
            private val loadingPredicate: (T) -> Boolean,
            private val acceptableContentDelay: Long,
            private val minDelayFromLoadingState: Long,
            private val w: Scheduler.Worker
    ) : Observer<T>, Disposable {
        private var d: Disposable? = null

        /**
         * Unbounded linked queue with 12-slot segments; onNext offers into it and the scheduled
         * drain polls from it.
         */
        private val queue: SpscLinkedArrayQueue<T> = SpscLinkedArrayQueue(12)

        private val error: AtomicReference<Throwable?> = AtomicReference(null)

        private val completed: AtomicBoolean = AtomicBoolean(false)

        private val disposed: AtomicBoolean = AtomicBoolean(false)

        /**
         * Zero means no loading event has been emitted since the last content event. Otherwise it
         * holds the emission time in milliseconds.
         */
        private val loadEmitTimestamp: AtomicLong = AtomicLong(0L)

        override fun onSubscribe(d: Disposable) {
            // Rejects a second subscription so this.d is set only once.
            if (DisposableHelper.validate(this.d, d)) {
                this.d = d
                actual.onSubscribe(this)
            }
        }

        override fun onNext(o: T) = synchronized(this) { next(o) }

        private fun next(o: T) {
            if (loadingPredicate(o)) {
                if (queue.isEmpty()) {
                    /**
                     * If queue iz empty, means we have no additional information about what should be done with
                     * loading event. So we can emmiting it only if we have no content event for delay period
                     */
                    queue.offer(o)
                    // If a content event is queued before this drain runs, the drain drops the
                    // loading event.
                    w.schedule(QueueDrain(), acceptableContentDelay, TimeUnit.MILLISECONDS)
                } else {
                    /**
                     * Else, we have no possibility to queue loading event since there is some events
                     * waiting for content event, so it's incorrect case and the loading event is dropped.
                     * We can prevent such case by applying "distinctUntilChanged()" operator to source
                     * observable with LcmResponce.state mapping function
                     */
                }
            } else {
                if (queue.isEmpty()) {
                    // No loading event is pending, so content is not held back.
                    if (loadEmitTimestamp.get() == 0L) {
                        /**
                         * In this case we know for sure, that there is no backpressure and queue is empty,
                         * so we can emit event directly
                         */
                        actual.onNext(o)
                    } else {
                        /**
                         * In this case there some loading event was emitted, so we shoud wait
                         * minDelayFromLoadingState ms, and then emit content event.
                         */

                        val ts = loadEmitTimestamp.getAndSet(0L)
                        queue.offer(o)
                        // For example, with minDelayFromLoadingState 500 and loading emitted 200
                        // ms ago, content waits 300 ms. Past the limit, max clamps it to 0.
                        val delay = minDelayFromLoadingState - (System.currentTimeMillis() - ts)
                        w.schedule(QueueDrain(), max(delay, 0L), TimeUnit.MILLISECONDS)
                    }
                } else {
                    /**
                     * In this case the queue already holds events waiting for a scheduled drain,
                     * so the content event is enqueued behind them to keep the order.
                     */
                    queue.offer(o)
                }
            }
        }

        /**
         * While events wait in the queue, the error is stored and the drain delivers it after the
         * queue empties, so queued events come first.
         */
        override fun onError(e: Throwable) = synchronized(this) {
            if (queue.isEmpty())
                actualError(e)
            else
                error.set(e)
        }

        /**
         * Completion is deferred the same way as errors, so queued events are delivered before
         * onComplete.
         */
        override fun onComplete() = synchronized(this) {
            if (queue.isEmpty())
                actualComplete()
            else
                completed.set(true)
        }

        private fun actualComplete() {
            try {
                actual.onComplete()
            } finally {
                dispose()
            }
        }

        private fun actualError(e: Throwable) {
            try {
                actual.onError(e)
            } finally {
                dispose()
            }
        }

        override fun dispose() {
            disposed.set(true)
            d?.dispose()
            w.dispose()
        }

        /**
         * dispose always disposes the worker, so its state reflects disposal of this observer.
         */
        override fun isDisposed(): Boolean {
            return w.isDisposed
        }

        /**
         * A failing poll disposes everything, drops queued events and reports the error
         * downstream.
         */
        private fun safePoll(queue: SimpleQueue<T>): T? {
            return try {
                queue.poll()
            } catch (e: Throwable) {
                Exceptions.throwIfFatal(e)
                dispose()
                this.queue.clear()
                actual.onError(e)
                null
            }
        }

        private inner class QueueDrain : Runnable {
            override fun run() = synchronized(this@FilterDelayObserver) { drain() }

            private fun drain() {
                // Polling stops once disposed. Events still queued are cleared below.
                while (!disposed.get()) {
                    val o = safePoll(queue)

                    if (o == null) {
                        // The queue is drained, so a stored terminal event can now be delivered.
                        // Completion takes precedence over a stored error.
                        if (completed.get())
                            actualComplete()
                        else {
                            val e = error.get()
                            if (e != null)
                                actualError(e)
                        }
                        return
                    } else {
                        if (loadingPredicate(o)) {
                            // Peek leaves the next event in place, so queued content is emitted on
                            // the next pass while this loading event is skipped.
                            val nextValue = queue.peek()

                            if (nextValue != null && loadingPredicate(nextValue))
                                throw IllegalStateException("loading events must not be enqueued while waiting for content event!")

                            // A loading event is emitted only if no content event arrived during the delay
                            if (nextValue == null) {
                                // Records the emission time so that later content waits at least
                                // minDelayFromLoadingState after it.
                                loadEmitTimestamp.set(System.currentTimeMillis())
                                actual.onNext(o)
                            }
                        } else
                            actual.onNext(o)
                    }
                }
                queue.clear()
            }
        }
    }
}
