/*
 * Names an analytics event with optional string parameters; the private payload still takes part
 * in equality.
 */
package ru.ralvodex.utair.domain.models.analytics

data class AnalyticsEvent(
    val name: String,
    val params: Map<String, String>? = null,
    private val payload: Any? = null
)
