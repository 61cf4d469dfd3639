/*
 * Wraps each LceState of a boarding pass in a SendToEmailStateChanged event, passing the state
 * through unchanged and without inspecting it.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.common.LceState

internal object BoardingPassListPresenterCreateIntentsSendToEmailStateChanges2 : Function<LceState<BoardingPass>,
    SendToEmailStateChanged> {
  override fun apply(it: LceState<BoardingPass>) = SendToEmailStateChanged(it)
}
