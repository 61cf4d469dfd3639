/*
 * Holds seven nullable strings: ticket and flight numbers, a link, title, text, status and
 * segmentId.
 */
package ru.ralvodex.utair.network.models

data class UpgradeNM(
        val ticketNumber: String?,
        val flightNumber: String?,
        val link: String?,
        val title: String?,
        val text: String?,
        val status: String?,
        val segmentId: String?
)
