/*
 * Pairs the history entries to show with a flag saying whether they are filtered.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history.models

data class FillHistoryPM(
    val history: List<FillHistoryItem>,
    val isFiltered: Boolean
)
