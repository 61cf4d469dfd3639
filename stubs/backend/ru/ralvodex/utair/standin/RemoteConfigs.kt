// Stand-in for the backend's remote config (common/remoteconfig): the entries set here (update
// prompts, full-screen messages, booking mode), none by default.
package ru.ralvodex.utair.standin

class RemoteConfigs(backend: StandInBackend) {

    /**
     * The entries served, each {key, value: {title, description, mode}, platforms, version,
     * android_min, android_max}.
     */
    val entries: MutableList<Map<String, Any?>> = mutableListOf()

    init {
        backend.route("GET", "common/remoteconfig") { Reply.ok(mapOf("configs" to entries.toList())) }
    }
}
