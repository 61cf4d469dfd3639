/*
 * Partial state that carries a new LceState with a Unit payload for the passenger list.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

import ru.ralvodex.utair.domain.models.common.LceState

internal data class LceStateChanged(val state: LceState<Unit>) : PartialState()
