/*
 * Holds a title and a body text, both nullable, for a feedback send result.
 */
package ru.ralvodex.utair.network.models

data class SendFeedbackResponse(
    val title: String?,
    val body: String?
)
