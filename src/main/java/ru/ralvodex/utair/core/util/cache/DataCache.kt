/*
 * Declares a single-value cache that is read with get and changed through an update function.
 */
package ru.ralvodex.utair.core.util.cache

interface DataCache<T> {
    fun get(): T
    fun update(updateFn: (T) -> T): T
}
