/*
 * Groups one segment, its boarding passes and its order for display; any of the three may be null.
 */
package ru.ralvodex.utair.ui.models.boarding_passes

import ru.ralvodex.utair.domain.models.checkin.Segment
import ru.ralvodex.utair.domain.models.orders.Order

data class BoardingPassGroupUi(
    val segment: Segment?,
    val passes: List<BoardingPassUi>?,
    val order: Order?,
    private val passengerUids: Map<String, String>
)
