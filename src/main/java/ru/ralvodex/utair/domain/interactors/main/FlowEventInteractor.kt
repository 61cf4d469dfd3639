/*
 * Contract for queuing and removing flow events and observing live event lists, optionally
 * narrowed by category and type.
 */
package ru.ralvodex.utair.domain.interactors.main

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.main.FlowEvent

interface FlowEventInteractor {

  fun scheduleEvent(event: FlowEvent)

  fun removeEvent(event: FlowEvent)

  fun eventsLive(category: FlowEvent.Category? = null): Observable<List<FlowEvent>>

  fun eventsLive(type: FlowEvent.Type, category: FlowEvent.Category? = null): Observable<List<FlowEvent>>
}
