/*
 * Holds a check-in seat map as a legend list and a cabins list, both nullable and read-only to
 * outside code. Equality and hashing cover both lists, with null counted as 0 in the hash.
 */
package ru.ralvodex.utair.network.models

class CheckInSeatsSchemeResponse {
    var legend: List<SeatSchemeLegendNM>? = null
        private set
    var cabins: List<SeatSchemeCabinNM>? = null
        private set

    override fun equals(other: Any?): Boolean {
        return this === other || other is CheckInSeatsSchemeResponse && (this.legend == other.legend && this.cabins == other.cabins)
    }

    override fun hashCode(): Int {
        var result: Int = if (this.legend != null) this.legend!!.hashCode() else 0
        result = 31 * result + if (this.cabins != null) this.cabins!!.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "CheckInSeatsSchemeResponse(legend=" + this.legend + ", cabins=" + this.cabins + ")"
    }
}
