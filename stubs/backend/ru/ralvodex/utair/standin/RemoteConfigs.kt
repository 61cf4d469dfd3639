// Stand-in for the backend's remote config (common/remoteconfig): the entries set here (update
// prompts, full-screen messages, booking mode), none by default; and for the A/B test service
// (PUT api/v1/ab/ on its own host, which the app reaches here through "ru.ralvodex.utair.abTestUrl").
package ru.ralvodex.utair.standin

class RemoteConfigs(backend: StandInBackend) {

    /**
     * The entries served, each {key, value: {title, description, mode}, platforms, version,
     * android_min, android_max}.
     */
    val entries: MutableList<Map<String, Any?>> = mutableListOf()

    /** The A/B group of each device (its uid): whether check-in offers promo seats; true by default. */
    val promoSeatsByUid: MutableMap<String, Boolean> = mutableMapOf()

    init {
        backend.route("GET", "common/remoteconfig") { Reply.ok(mapOf("configs" to entries.toList())) }
        // {"endpoint": "app/remoteconfig", "uid", "type"}: the device's group for that endpoint.
        backend.route("PUT", "api/v1/ab/", guarded = false) { request ->
            val uid = request.json()["uid"] as? String ?: ""
            Reply.ok(mapOf("endpoint" to mapOf("checkInPromoSeats" to (promoSeatsByUid[uid] ?: true))))
        }
    }
}
