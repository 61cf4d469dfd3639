/*
 * Delays Rx work until the app init Completable finishes. It can wrap a Single or Completable
 * directly, or supply transformers for compose().
 */
package ru.ralvodex.baseui

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.Single
import io.reactivex.SingleTransformer

class AppTaskScheduler(private val appInitEvent: Completable)  {
  /**
   * andThen subscribes to the source only after appInitEvent completes. An error from appInitEvent
   * skips the source and is passed on.
   */
  fun <T> runAfterAppInit(single: Single<T>): Single<T> = appInitEvent.andThen(single)

  fun runAfterAppInit(completable: Completable): Completable = appInitEvent.andThen(completable)


  fun <T> scheduleSingleAfterAppInit(): SingleTransformer<T, T> =
      SingleTransformer { runAfterAppInit(it) }


  fun scheduleCompletableAfterAppInit(): CompletableTransformer =
      CompletableTransformer { runAfterAppInit(it) }
}
