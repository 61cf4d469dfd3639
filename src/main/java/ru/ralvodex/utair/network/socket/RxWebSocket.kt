/*
 * RxJava contract for a socket: open it, register listeners and emit events as Completables, and
 * observe incoming messages and connection statuses as streams.
 */
package ru.ralvodex.utair.network.socket

import io.reactivex.Completable
import io.reactivex.Observable

interface RxWebSocket {
    fun addSocketEventListener(eventType: WebSocketEventTypeNM): Completable
    fun <T> emitEvent(event: WebSocketEventNM<T>, force: Boolean = false): Completable
    fun openSocket()
    val messagesLive: Observable<WebSocketMessageNM>
    val statusesLive: Observable<WebSocketStatusNM>
}
