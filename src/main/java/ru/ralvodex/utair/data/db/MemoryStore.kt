/*
 * Keeps values in memory keyed by the primaryKey selector and answers filtered, sorted queries
 * over them. select scans the whole map, applies the where predicate, then sorts by the orderBy
 * key; descending order comes from swapping the comparator's arguments. insertOrReplace puts each
 * item under its key, so a later item with an equal key replaces an earlier one, then fires
 * writeTrigger. selectLive maps each trigger emission to a fresh select, and because the relay
 * starts with Unit, subscribers get a result at once.
 */
package ru.ralvodex.utair.data.db

import android.support.v4.util.SimpleArrayMap

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay

import io.reactivex.Observable

/**
 * Simple key-value in-memory data store
 * @param T - type of stored values
 * @param primaryKey - primary key selector
 */
class MemoryStore<T : Any>(private val primaryKey: (T) -> Any?) {
    private val table: SimpleArrayMap<Any?, T> = SimpleArrayMap()
    private val writeTrigger: Relay<Unit> = BehaviorRelay.createDefault(Unit).toSerialized()

    fun select(
        where: ((T) -> Boolean)? = null,
        orderBy: ((T) -> Comparable<Any?>?)? = null,
        orderByAscending: Boolean = true
    ): List<T> {
        val list: MutableList<T> = if (where == null) ArrayList(table.size()) else ArrayList()
        for (i in 0 until table.size()) {
            if (where == null || where(table.valueAt(i))) {
                list += table.valueAt(i)
            }
        }
        if (orderBy != null) {
            if (orderByAscending) {
                if (list.size > 1) list.sortWith(Comparator<T> { a, b -> compareValues(orderBy(a), orderBy(b)) })
            } else {
                if (list.size > 1) list.sortWith(Comparator<T> { a, b -> compareValues(orderBy(b), orderBy(a)) })
            }
        }
        return list
    }

    fun selectLive(
        where: ((T) -> Boolean)? = null,
        orderBy: ((T) -> Comparable<Any?>?)? = null,
        orderByAscending: Boolean = true
    ): Observable<List<T>> = writeTrigger.map {
        select(where, orderBy, orderByAscending)
    }

    fun insertOrReplace(items: List<T>) {
        // An empty list returns early, so no emission reaches live subscribers.
        if (items.isEmpty()) return
        table.ensureCapacity(items.size)
        items.forEach {
            table.put(primaryKey(it), it)
        }
        writeTrigger.accept(Unit)
    }
}
