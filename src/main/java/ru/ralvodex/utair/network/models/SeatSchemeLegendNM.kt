/*
 * Pairs a seat status string with its display title; both may be null.
 */
package ru.ralvodex.utair.network.models

data class SeatSchemeLegendNM(
        val status: String?,
        val title: String?
)
