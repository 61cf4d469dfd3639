/*
 * Models a check-in reply as a list of SegmentInfo entries. Each entry has an id, a list of
 * strings under faultCheckInPassengers and PassengerNM entries that carry a checkInStatus. Most
 * fields have public getters and private setters, but id in both nested classes has no accessor at
 * all, so it shows only through equals, hashCode and toString. Every field starts null, so callers
 * must check for null before reading any list.
 */
package ru.ralvodex.utair.network.models

class CheckInResponse {
    var segments: List<SegmentInfo>? = null
        private set

    override fun equals(other: Any?): Boolean {
        return this === other || other is CheckInResponse && this.segments == other.segments
    }

    override fun hashCode(): Int {
        return if (this.segments != null) this.segments!!.hashCode() else 0
    }

    override fun toString(): String {
        return "CheckInResponse(segments=" + this.segments + ")"
    }

    class SegmentInfo {
        /**
         * id has no getter, yet it takes part in equality, so two entries with the same lists but
         * different ids are unequal.
         */
        private var id: String? = null
        var faultCheckInPassengers: List<String>? = null
            private set
        var passengers: List<PassengerNM>? = null
            private set

        override fun equals(other: Any?): Boolean {
            return this === other || other is SegmentInfo && (this.id == other.id && this.faultCheckInPassengers == other.faultCheckInPassengers && this.passengers == other.passengers)
        }

        override fun hashCode(): Int {
            var result: Int = if (this.id != null) this.id!!.hashCode() else 0
            result = 31 * result + (if (this.faultCheckInPassengers != null) this.faultCheckInPassengers!!.hashCode() else 0)
            result = 31 * result + if (this.passengers != null) this.passengers!!.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "SegmentInfo(id=" + this.id + ", faultCheckInPassengers=" + this.faultCheckInPassengers + ", passengers=" + this.passengers + ")"
        }
    }


    class PassengerNM {
        private var id: String? = null
        var checkInStatus: String? = null
            private set

        override fun equals(other: Any?): Boolean {
            return this === other || other is PassengerNM && (this.id == other.id && this.checkInStatus == other.checkInStatus)
        }

        override fun hashCode(): Int {
            // A null id and a null checkInStatus both count as 0, so a PassengerNM with neither
            // set hashes to 0.
            var result = if (id != null) this.id!!.hashCode() else 0
            result = 31 * result + if (checkInStatus != null) checkInStatus!!.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "PassengerNM(id=" + this.id + ", checkInStatus=" + this.checkInStatus + ")"
        }
    }
}
