/*
 * Wraps each LceState<BoardingPass> from a stream in a CheckInCancelStateChanged event, passing
 * the state through unchanged, as an RxJava map function.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.common.LceState

private object CheckInCancelStateChangedMapper : Function<LceState<BoardingPass>, CheckInCancelStateChanged> {
    override fun apply(it: LceState<BoardingPass>): CheckInCancelStateChanged = CheckInCancelStateChanged(it)
}
