/*
 * Closed set of socket connection states, so a when over them can be exhaustive; all but Failed
 * are singletons.
 */
package ru.ralvodex.utair.network.socket

sealed class WebSocketStatusNM {
    object Connected : WebSocketStatusNM()
    object Connecting : WebSocketStatusNM()
    object Disconnected : WebSocketStatusNM()
    object Pong : WebSocketStatusNM()
    class Failed protected constructor() : WebSocketStatusNM()
}
