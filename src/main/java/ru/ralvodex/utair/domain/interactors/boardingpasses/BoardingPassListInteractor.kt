/*
 * Declares the boarding pass list operations: commands such as refresh, cancelling check-in and
 * emailing a pass return nothing, while their results arrive through Observable streams of pass
 * groups, counts and LceState values.
 */
package ru.ralvodex.utair.domain.interactors.boardingpasses

import io.reactivex.Observable
import kotlin.Unit
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPassGroup
import ru.ralvodex.utair.domain.models.common.LceState

interface BoardingPassListInteractor {
    fun refresh()
    fun passGroups(): Observable<List<BoardingPassGroup>>
    fun contentStateChanges(): Observable<LceState<Unit>>
    fun activePassCount(): Observable<Int>
    fun archivedPassCount(): Observable<Int>
    fun cancelCheckIn(boardingPass: BoardingPass)
    fun checkInCancelStateChanges(): Observable<LceState<BoardingPass>>
    fun sendToEmail(email: String, boardingPass: BoardingPass)
    fun sendToEmailStateChanges(): Observable<LceState<BoardingPass>>
}
