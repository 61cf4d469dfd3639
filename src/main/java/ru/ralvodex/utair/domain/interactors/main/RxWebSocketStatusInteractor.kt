/*
 * Contract exposing the web socket connection status as an observable stream.
 */
package ru.ralvodex.utair.domain.interactors.main

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.main.WebSocketStatus

interface RxWebSocketStatusInteractor {
  fun socketStatus(): Observable<WebSocketStatus>
}
