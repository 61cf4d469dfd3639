/*
 * Holds a booking search result in three nullable parts: per-segment data, upgrades and a baggage
 * brand. The nested SegmentData groups one segment with its passengers and rloc. Every field
 * starts null and has a private setter, so outside code can only read it and must handle null for
 * any part that was never set. equals, hashCode and toString cover all fields, so two instances
 * match only when all three parts are equal.
 */
package ru.ralvodex.utair.network.models

class BookingSearchResponseJson {
    var segments: List<SegmentData>? = null
        private set
    var upgrades: List<UpgradeNM>? = null
        private set
    var baggageBrand: BaggageBrandNM? = null
        private set

    /**
     * Lists compare element by element in order, so the same segments in a different order make
     * two responses unequal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is BookingSearchResponseJson && (this.segments == other.segments && this.upgrades == other.upgrades && this.baggageBrand == other.baggageBrand)
    }

    override fun hashCode(): Int {
        // A null field counts as 0 in the 31-based fold, so an instance with every field null
        // hashes to 0.
        var result: Int = if (this.segments != null) this.segments!!.hashCode() else 0
        result = 31 * result + (if (this.upgrades != null) this.upgrades!!.hashCode() else 0)
        result = 31 * result + if (this.baggageBrand != null) this.baggageBrand!!.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "BookingSearchResponseJson(segments=" + this.segments + ", upgrades=" + this.upgrades + ", baggageBrand=" + this.baggageBrand + ")"
    }

    class SegmentData {
        var segment: BookingSearchResponse.Segment? = null
            private set
        var passengers: List<BookingSearchResponse.Passenger>? = null
            private set
        var rloc: String? = null
            private set

        override fun equals(other: Any?): Boolean {
            return this === other || other is SegmentData && (this.segment == other.segment && this.passengers == other.passengers && this.rloc == other.rloc)
        }

        override fun hashCode(): Int {
            var result: Int = if (this.segment != null) this.segment!!.hashCode() else 0
            result = 31 * result + (if (this.passengers != null) this.passengers!!.hashCode() else 0)
            result = 31 * result + if (this.rloc != null) this.rloc!!.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "SegmentData(segment=" + this.segment + ", passengers=" + this.passengers + ", rloc=" + this.rloc + ")"
        }
    }
}
