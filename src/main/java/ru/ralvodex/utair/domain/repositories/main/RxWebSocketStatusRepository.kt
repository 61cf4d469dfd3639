/*
 * Declares a stream of web socket status updates for observers.
 */
package ru.ralvodex.utair.domain.repositories.main

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.main.WebSocketStatus

interface RxWebSocketStatusRepository {

    fun socketStatus(): Observable<WebSocketStatus>

}
