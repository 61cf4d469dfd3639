package ru.ralvodex.utair.core.util

import io.reactivex.Scheduler

/**
 * Provides the schedulers used by the app
 */
interface AppSchedulers {
    /**
     * DefaultAppSchedulers maps these to the RxJava io, computation and Android main-thread
     * schedulers.
     */
    val io: Scheduler
    val computation: Scheduler
    val ui: Scheduler
}
