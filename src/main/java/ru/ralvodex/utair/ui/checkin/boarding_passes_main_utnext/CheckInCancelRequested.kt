/*
 * Partial state for a requested check-in cancellation; unlike the confirmed and declined states,
 * its pass is public.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal data class CheckInCancelRequested(
    val pass: BoardingPassUi
) : PartialState()
