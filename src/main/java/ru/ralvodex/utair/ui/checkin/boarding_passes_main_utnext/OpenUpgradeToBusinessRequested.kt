/*
 * A data PartialState that carries one BoardingPassUi, readable through its public pass property.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal data class OpenUpgradeToBusinessRequested(
        val pass: BoardingPassUi
) : PartialState()
