/*
 * Keeps an in-memory list of flow events that starts empty and exposes its changes as a stream;
 * add, remove and removeAll each replace the list through the cache's update.
 */
package ru.ralvodex.utair.data.repositories.main

import io.reactivex.Observable
import ru.ralvodex.utair.core.util.cache.MemoryDataCache
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.domain.repositories.main.FlowEventRepository

class FlowEventRepositoryImpl : FlowEventRepository {

    private val storage: RxDataCache<List<FlowEvent>> = MemoryDataCache(emptyList())

    override fun add(action: FlowEvent) {
        // plus appends, so the same event can be held more than once; minus in remove drops only
        // its first occurrence.
        storage.update { data -> data.plus(action) }
    }

    override fun remove(action: FlowEvent) {
        storage.update { data -> data.minus(action) }
    }

    override fun removeAll(type: FlowEvent.Type) {
        // The list is scanned first so update is only called when at least one event of this type
        // will actually be removed.
        val isExist = storage.get().any { action -> action.type == type }
        if (isExist) {
            storage.update { data ->
                data.filter { action ->
                    action.type != type
                }
            }
        }
    }

    override fun eventsLive(): Observable<List<FlowEvent>> = storage.changes()
}
