/*
 * A PartialState carrying the list of BoardingPassGroupUi as given; an empty list is accepted.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassGroupUi

internal data class PassGroupsChanged(
        val passGroups: List<BoardingPassGroupUi>
) : PartialState()
