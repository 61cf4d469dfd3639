/*
 * Receives the fill-history screen's outcome: either a picked item or notice that the history is
 * empty.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history

import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryItem

interface FillHistorySelectionTarget {

    fun onFillHistoryItemSelected(item: FillHistoryItem)

    fun onFillHistoryCleared()
}
