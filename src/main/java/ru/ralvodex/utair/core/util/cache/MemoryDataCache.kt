/*
 * Keeps one value in memory and pushes each updated value into a BehaviorRelay, so subscribers to
 * changes get the current value first and then every later update.
 */
package ru.ralvodex.utair.core.util.cache

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

class MemoryDataCache<T>(private var data: T) : RxDataCache<T> {

    /**
     * Created lazily from whatever data holds at first use, so it starts from the current value.
     */
    private val changesRelay by lazy(LazyThreadSafetyMode.NONE) { BehaviorRelay.createDefault(data) }

    override fun update(updateFn: (T) -> T): T {
        data = updateFn(data)
        changesRelay.accept(data)
        return data
    }

    override fun get(): T = data

    override fun changes(): Observable<T> = changesRelay
}
