package ru.ralvodex.utair.domain.models.services.baggage

import ru.ralvodex.utair.domain.models.common.Direction

/**
 * This BaggageSelection model represents the state of the baggage service
 * provided for customer from [segments]
 * with current [selectionState]
 *
 * @property segments - list of available segments for baggage purchase
 * @property selectionState - current state of baggage selection for segments
 */
data class BaggageSelection(
    val segments: List<Segment>,
    val selectionState: BaggageSelectionState
) {

    /**
     * This Segment model represents segment [id] (direction flight) with [direction] and all related data
     *
     * @property id - unique identifier of this segment
     * @property direction - flight direction
     * @property departureCityCode - departure city code
     * @property arrivalCityCode - arrival city code
     * @property passengers - list of segment passengers
     */
    data class Segment(
        val id: String,
        val departureCityCode: String,
        val arrivalCityCode: String,
        val direction: Direction,
        val passengers: List<Passenger>,
        val includedBaggage: List<IncludedBaggage>,
        val tariffTitle: String?,
        val marketingFareCode2: String?,
        val isSelectionEnabled: Boolean
    )

    /**
     * This IncludedBaggage model represents baggage, included in the tarif, which selected for passenger ticket
     *
     * @property title - baggage title, for example: Багаж 23 + ручная кладь 5 кг
     * @property description - baggage description
     */
    data class IncludedBaggage(
        val title: String?,
        val description: String?,
        val fareCode: String?
    )

    /**
     * This Passenger model represents passenger [id] of a segment with [name] and all related data
     *
     * @property id - unique identifier of this passenger
     * @property name - passenger name
     * @property baggageList - list of baggage available for purchase for this passenger
     */
    data class Passenger(
        val id: String,
        val name: String,
        val baggageList: List<Baggage>
    )

    /**
     * This Baggage model represents baggage for purchase for a passenger with all related data
     *
     * @property id - unique identifier of this baggage
     * @property title - baggage name
     * @property rfisc - baggage service code for booking
     * @property price - baggage price
     * @property currency - price currency
     */
    data class Baggage(
        val id: String,
        val title: String,
        val description: String?,
        val rfisc: String?,
        val price: Float,
        val currency: String
    )
}
