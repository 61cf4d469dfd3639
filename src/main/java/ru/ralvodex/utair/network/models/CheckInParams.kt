/*
 * Request body for check-in: a paid flag plus the segments to check in, each segment an id with
 * the passengers to register. Both classes keep their constructor values private and expose them
 * only through equals, hashCode and toString.
 */
package ru.ralvodex.utair.network.models

class CheckInParams(private val paid: Boolean, private val segments: List<Segment>) {
    override fun equals(other: Any?): Boolean {
        return this === other || other is CheckInParams && (this.paid == other.paid && this.segments == other.segments)
    }

    override fun hashCode(): Int {
        // paid seeds the hash as 1 or 0. With paid true and an empty segments list, whose hash is
        // 1, the result is 31 * 1 + 1 = 32.
        var result = if (paid) 1 else 0
        result = 31 * result + segments.hashCode()
        return result
    }

    override fun toString(): String {
        return "CheckInParams(paid=" + this.paid + ", segments=" + this.segments + ")"
    }

    class Segment(private val id: String, private val passengers: List<PassengerRegisterInfo>) {
        override fun equals(other: Any?): Boolean {
            return this === other || other is Segment && (this.id == other.id && this.passengers == other.passengers)
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + passengers.hashCode()
            return result
        }

        override fun toString(): String {
            return "Segment(id=" + this.id + ", passengers=" + this.passengers + ")"
        }
    }
}
