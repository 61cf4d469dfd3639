/*
 * Carries a seat-selection map from the interactor to the reducer, with equality, hash and text
 * all based on that map.
 */
package ru.ralvodex.utair.ui.booking.services.seat.passenger_list

import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData

internal class SelectionChanged(val selection: Map<String, List<SeatSelectionData>>) : PartialState() {

    /**
     * Two instances are equal exactly when their selection maps are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectionChanged) return false

        if (selection != other.selection) return false

        return true
    }

    override fun hashCode(): Int {
        return selection.hashCode()
    }

    override fun toString(): String {
        return "SelectionChanged(selection=$selection)"
    }
}
