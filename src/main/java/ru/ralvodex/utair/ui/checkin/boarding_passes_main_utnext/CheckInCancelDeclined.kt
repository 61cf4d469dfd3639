/*
 * Partial state for a declined check-in cancellation; its pass is private, so code outside the
 * class cannot read it.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal data class CheckInCancelDeclined(
    private val pass: BoardingPassUi
) : PartialState()
