/*
 * PartialState holding one Direction; as a plain class, its instances compare by identity, not by
 * direction.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.domain.models.common.Direction

class FlightExpanseChangeRequested(val direction: Direction) : PartialState()
