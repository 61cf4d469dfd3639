/*
 * Turns the socket's raw status stream into a three-state connection status for the domain, always
 * starting with Connecting.
 */
package ru.ralvodex.utair.data.repositories.main

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.main.WebSocketStatus
import ru.ralvodex.utair.domain.repositories.main.RxWebSocketStatusRepository
import ru.ralvodex.utair.network.socket.RxWebSocket
import ru.ralvodex.utair.network.socket.WebSocketStatusNM

class RxWebSocketStatusRepositoryImpl(
        private val rxWebSocket: RxWebSocket
) : RxWebSocketStatusRepository {

    override fun socketStatus(): Observable<WebSocketStatus> {
        // Only these five raw kinds pass; any other status is dropped before mapping.
        return rxWebSocket.statusesLive.filter { status ->
            status is WebSocketStatusNM.Disconnected
                    || status is WebSocketStatusNM.Failed
                    || status is WebSocketStatusNM.Connecting
                    || status is WebSocketStatusNM.Connected
                    || status is WebSocketStatusNM.Pong
        }.map { status ->
            if (status == WebSocketStatusNM.Disconnected || status is WebSocketStatusNM.Failed) {
                // Disconnected and Failed both become Disconnected; Connecting stays Connecting.
                WebSocketStatus.Disconnected
            } else if (status == WebSocketStatusNM.Connecting) {
                WebSocketStatus.Connecting
            } else {
                // Only Connected and Pong reach here after the filter, so each Pong also maps to
                // Connected, and distinctUntilChanged collapses a run of Pongs into one emission.
                WebSocketStatus.Connected
            }
        }.distinctUntilChanged()
                .startWith(WebSocketStatus.Connecting)
    }
}
