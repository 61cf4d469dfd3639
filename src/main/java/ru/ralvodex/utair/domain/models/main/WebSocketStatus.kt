/*
 * The three connection states of a web socket.
 */
package ru.ralvodex.utair.domain.models.main

enum class WebSocketStatus {
    Connected, Disconnected, Connecting
}
