/*
 * Received socket message with a nullable event type and raw payload string, writable only inside
 * the class; equality, hashing and toString cover both fields.
 */
package ru.ralvodex.utair.network.socket

class WebSocketMessageNM {
    var eventType: WebSocketEventTypeNM? = null
        private set
    var payload: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebSocketMessageNM) return false
        if (eventType != other.eventType) return false
        if (payload != other.payload) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0; for example, both null gives 31 * 0 + 0 = 0.
        var result = eventType?.hashCode() ?: 0
        result = 31 * result + (payload?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WebSocketMessageNM(eventType=$eventType, payload=$payload)"
    }


}
