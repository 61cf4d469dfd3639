/*
 * Implements RxWebSocket with no behaviour: both streams emit nothing and complete at once,
 * openSocket does nothing, and every listener or emit call returns an already completed
 * Completable.
 */
package ru.ralvodex.utair.network.socket

import io.reactivex.Completable
import io.reactivex.Observable

class MockSocketIoRxWebSocket : RxWebSocket {
    override val messagesLive: Observable<WebSocketMessageNM> = Observable.empty()
    override val statusesLive: Observable<WebSocketStatusNM> = Observable.empty()
    override fun openSocket() {
    }

    override fun addSocketEventListener(eventType: WebSocketEventTypeNM): Completable {
        return Completable.complete()
    }

    override fun <T> emitEvent(event: WebSocketEventNM<T>, force: Boolean): Completable {
        return Completable.complete()
    }
}
