/*
 * Standby text: an opener, a title and up to four optional text parts.
 */
package ru.ralvodex.utair.domain.models.booking.flight

data class StandByDescription(
    val opener: String,
    val title: String,
    val text1: String?,
    val text2: String?,
    val text3: String?,
    val text4: String?
)
