/*
 * Adds an Observable stream of value changes to the single-value cache.
 */
package ru.ralvodex.utair.core.util.cache

import io.reactivex.Observable

interface RxDataCache<T> : DataCache<T> {
    fun changes(): Observable<T>
}
