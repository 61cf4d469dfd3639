/*
 * A PartialState that carries the single boarding pass an add-services request concerns.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

data class AddServicesRequest(val pass: BoardingPassUi) : PartialState()
