/*
 * Maps AppSchedulers onto RxJava's io and computation schedulers and the Android main thread,
 * looked up on each access.
 */
package ru.ralvodex.utair.core.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object DefaultAppSchedulers : AppSchedulers {
    override val io: Scheduler
        get() = Schedulers.io()
    override val computation: Scheduler
        get() = Schedulers.computation()
    override val ui: Scheduler
        get() = AndroidSchedulers.mainThread()
}
