/*
 * Wraps a seat scheme response as a nullable list of segments, each carrying a segmentIndex, a
 * seat legend and cabins. All fields have private setters, so readers see them as read-only and
 * null until set. Equality and hashing go through the segment list and, inside each Segment,
 * through all three of its fields.
 */
package ru.ralvodex.utair.network.models

class BookingSeatsSchemeResponse {
    var segments: List<Segment>? = null
        private set

    override fun equals(other: Any?): Boolean {
        return this === other || other is BookingSeatsSchemeResponse && this.segments == other.segments
    }

    override fun hashCode(): Int {
        return if (this.segments != null) this.segments!!.hashCode() else 0
    }

    override fun toString(): String {
        return "BookingSeatsSchemeResponse(segments=" + this.segments + ")"
    }

    class Segment {
        var segmentIndex: Int? = null
            private set
        var legend: List<SeatSchemeLegendNM>? = null
            private set
        var cabins: List<SeatSchemeCabinNM>? = null
            private set

        override fun equals(other: Any?): Boolean {
            return this === other || other is Segment && (this.segmentIndex == other.segmentIndex && this.legend == other.legend && this.cabins == other.cabins)
        }

        override fun hashCode(): Int {
            // segmentIndex is a boxed Int?, so null and an index of 0 both add 0 here, while
            // equals still tells them apart.
            var result: Int = if (this.segmentIndex != null) this.segmentIndex!!.hashCode() else 0
            result = 31 * result + (if (this.legend != null) this.legend!!.hashCode() else 0)
            result = 31 * result + if (this.cabins != null) this.cabins!!.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "Segment(segmentIndex=" + this.segmentIndex + ", legend=" + this.legend + ", cabins=" + this.cabins + ")"
        }
    }
}
