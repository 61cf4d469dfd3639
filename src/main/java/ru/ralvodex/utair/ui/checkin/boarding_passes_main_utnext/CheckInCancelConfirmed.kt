/*
 * Partial state holding the pass whose check-in cancellation was confirmed; data-class equality
 * still compares this private pass.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal data class CheckInCancelConfirmed(
    private val pass: BoardingPassUi
) : PartialState()
