/*
 * Declares a boarding pass fetch by passenger and segment ids whose outcome is read separately as
 * an LceState stream.
 */
package ru.ralvodex.utair.domain.interactors.boardingpasses

import io.reactivex.Observable
import kotlin.Unit
import ru.ralvodex.utair.domain.models.common.LceState

interface BoardingPassSaveInteractor {
    fun fetchPasses(passengerUids: List<String>, segmentIds: List<String>)
    fun fetchStateChanges(): Observable<LceState<Unit>>
}
