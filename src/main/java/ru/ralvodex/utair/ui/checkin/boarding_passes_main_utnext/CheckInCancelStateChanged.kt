/*
 * Wraps a state of type LceState<BoardingPass> for check-in cancellation as a PartialState
 * subtype.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.common.LceState

internal data class CheckInCancelStateChanged(
        val state: LceState<BoardingPass>
) : PartialState()
