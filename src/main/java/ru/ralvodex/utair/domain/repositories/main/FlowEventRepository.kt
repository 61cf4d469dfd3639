/*
 * Declares a store of flow events: add one, remove one or all of a type, and observe the current
 * list.
 */
package ru.ralvodex.utair.domain.repositories.main

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.main.FlowEvent

interface FlowEventRepository {

    fun add(event: FlowEvent)

    fun remove(event: FlowEvent)

    fun removeAll(type: FlowEvent.Type)

    fun eventsLive(): Observable<List<FlowEvent>>
}
