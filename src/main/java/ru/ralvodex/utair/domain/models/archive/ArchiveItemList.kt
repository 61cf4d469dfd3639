/*
 * Holds archived boarding passes in two lists: those grouped under orders and the unlinkedPasses
 * kept apart.
 */
package ru.ralvodex.utair.domain.models.archive

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass

data class ArchiveItemList(
    val orders: List<OrderArchiveItem>,
    val unlinkedPasses: List<BoardingPass>
) {

}
