/*
 * Partial state carrying a replacement list of miles transactions.
 */
package ru.ralvodex.utair.ui.profile.main

import ru.ralvodex.utair.domain.models.profile.MilesTransaction

data class MileTransactionListChanged(val transactions: List<MilesTransaction>) : PartialState()
