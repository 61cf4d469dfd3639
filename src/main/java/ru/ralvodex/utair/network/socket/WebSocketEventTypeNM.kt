/*
 * Socket event kinds, each holding a distinct name string in the private eventName property.
 */
package ru.ralvodex.utair.network.socket

enum class WebSocketEventTypeNM(private val eventName: String) {
    Subscribe("subscribe"),
    Subscribed("subscribed"),
    BookingSuccess("booking payment"),
    BookingFail("booking fail"),
    MoneyRefunded("refunded")
}
