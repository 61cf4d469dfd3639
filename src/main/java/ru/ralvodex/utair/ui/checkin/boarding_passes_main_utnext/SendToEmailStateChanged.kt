/*
 * Wraps an LceState<BoardingPass> for sending to email; equality follows the wrapped state's own
 * equals.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.common.LceState

internal data class SendToEmailStateChanged(
        val state: LceState<BoardingPass>
) : PartialState()
