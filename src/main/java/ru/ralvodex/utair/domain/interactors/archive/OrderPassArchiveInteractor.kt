/*
 * Declares the archive operations: loading a user's archived orders and unlinked boarding passes,
 * and emailing one pass, each reported as a stream of LceState values.
 */
package ru.ralvodex.utair.domain.interactors.archive

import io.reactivex.Observable
import ru.ralvodex.utair.domain.models.archive.ArchiveItemList
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.common.LceState

interface OrderPassArchiveInteractor {
    fun archivedItems(userId: String): Observable<LceState<ArchiveItemList>>
    fun sendToEmail(email: String, pass: BoardingPass): Observable<LceState<BoardingPass>>
}
