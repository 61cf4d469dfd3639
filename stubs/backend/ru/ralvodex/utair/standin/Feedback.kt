// Stand-in for the backend's feedback form (common/service/feedback): it keeps each message it
// got, read from the multipart body, and refuses one without text.
package ru.ralvodex.utair.standin

class Feedback(backend: StandInBackend) {

    /** The messages received: part name to value (firstName, lastName, phone, email, text). */
    val received: MutableList<Map<String, String>> = mutableListOf()

    init {
        backend.route("POST", "common/service/feedback") { request ->
            val boundary = request.contentType?.substringAfter("boundary=", "")?.trim('"').orEmpty()
            val parts = if (boundary.isEmpty()) emptyMap() else request.body.split("--$boundary")
                .mapNotNull { part ->
                    val name = Regex("name=\"([^\"]+)\"").find(part)?.groupValues?.get(1) ?: return@mapNotNull null
                    if (part.contains("filename=")) return@mapNotNull null
                    name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                }.toMap()
            if (parts["text"].isNullOrBlank()) {
                Reply.error(400, "ValidationError", "Write your message first")
            } else {
                received += parts
                Reply.ok(mapOf("title" to "Thank you", "body" to "We got your message of ${parts.getValue("text").length} characters"))
            }
        }
    }
}
