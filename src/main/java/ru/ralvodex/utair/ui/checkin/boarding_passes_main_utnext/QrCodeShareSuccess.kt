/*
 * Its pass property is private: outside code cannot read it, yet equals, hashCode and toString
 * still use it.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal data class QrCodeShareSuccess(
        private val pass: BoardingPassUi
) : PartialState()
