/*
 * Models the result of a booking search: the flight segments, the passengers grouped under
 * nullable string keys, a record locator, upgrades and a baggage brand. Segment carries flight,
 * airport and check-in window data. Passenger carries identity, seat and check-in state, from
 * which it derives seat situations, age and links to a parent passenger; its Document holds
 * identity-document details. Every property has a private setter that nothing here calls, so
 * callers only read these values. Each nested class hand-writes equals, hashCode and toString over
 * its stored fields, and Passenger relies on the top-level isPrepaidSeatStatus for its
 * prepaid-seat check.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.temporal.ChronoUnit
import ru.ralvodex.utair.domain.models.checkin.CheckInStatus
import ru.ralvodex.utair.domain.models.common.Gender
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.network.BUSINESS_SUBCLASSES

/**
 * Being a data class, equality and hashing of the whole response delegate to the hand-written
 * equals and hashCode of the nested classes held in its lists and map. The passengers map allows a
 * null key, so a lookup with null can return a list.
 */
data class BookingSearchResponse(
    val segments: List<Segment>,
    val passengers: Map<String?, List<Passenger>>,
    val rloc: String?,
    val upgrades: List<UpgradeNM>?,
    val baggageBrand: BaggageBrandNM?
) {
    /**
     * True only with two or more segments; an empty or single-segment list gives false.
     */
    val isThroughCheckIn: Boolean get() = segments.size > 1

    /**
     * Flight leg with departure, arrival and check-in data, all read-only from outside; value
     * equality covers every field, private ones included.
     */
    class Segment {
        var id: String? = null
            private set
        var aircompanyCode: String? = null
            private set
        var flightNumber: String? = null
            private set
        var flightNumberFull: String? = null
            private set
        var departureTime: LocalDateTime? = null
            private set
        var departurePortCode: String? = null
            private set
        var departureCityCode: String? = null
            private set
        var departurePortName: String? = null
            private set
        var departureCityName: String? = null
            private set
        /**
         * Stored as a raw string; nothing here parses it or applies it to departureTime.
         */
        var departureCityUtcOffset: String? = null
            private set
        var arrivalTime: LocalDateTime? = null
            private set
        var arrivalPortCode: String? = null
            private set
        var arrivalCityCode: String? = null
            private set
        var arrivalPortName: String? = null
            private set
        var arrivalCityName: String? = null
            private set
        var checkInClosing: LocalDateTime? = null
            private set
        /**
         * Non-null and false by default, unlike checkInOpen below, which keeps null apart from
         * false.
         */
        var webCheckInOpen: Boolean = false
            private set
        /**
         * Three states: true, false or null; a null here never equals false in equals.
         */
        var checkInOpen: Boolean? = null
            private set
        /**
         * Private with no getter, so it is read only by equals, hashCode and toString.
         */
        private var webCheckInOpening: LocalDateTime? = null
        var webCheckInClosing: LocalDateTime? = null
            private set
        /**
         * Defaults to 0 when no value is set; no unit is applied here.
         */
        var flightTime: Long = 0
            private set
        /**
         * Null and an empty set are distinct values and compare unequal in equals.
         */
        var passengerDocumentRequiredFields: Set<DocumentFieldNM>? = null
            private set
        var isVisaRequired = false
            private set
        var isPassengerDocumentRequiredFieldsLatinicOnly = false
            private set
        var isPassengerVisaDocumentRequiredFieldsLatinicOnly = false
            private set
        /**
         * Private; read only by hasBusinessSubclass and the equality, hash and string methods.
         */
        private var subclass: String? = null
        private var subclassName: String? = null
        var vehicleName: String? = null
            private set
        var vehicleDetailUrl: String? = null
            private set
        /**
         * Holds one MarketingFlight wrapper, which itself holds a list of flight details.
         */
        var marketingFlights: MarketingFlight? = null
            private set

        /**
         * Membership test against BUSINESS_SUBCLASSES; a null subclass is passed to contains as
         * is.
         */
        fun hasBusinessSubclass() = BUSINESS_SUBCLASSES.contains(subclass)

        /**
         * Field-by-field comparison; two segments that differ only in the private subclass or
         * webCheckInOpening still compare unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Segment) return false
            return id == other.id &&
                    aircompanyCode == other.aircompanyCode &&
                    flightNumber == other.flightNumber &&
                    flightNumberFull == other.flightNumberFull &&
                    departureTime == other.departureTime &&
                    departurePortCode == other.departurePortCode &&
                    departureCityCode == other.departureCityCode &&
                    departurePortName == other.departurePortName &&
                    departureCityName == other.departureCityName &&
                    departureCityUtcOffset == other.departureCityUtcOffset &&
                    arrivalTime == other.arrivalTime &&
                    arrivalPortCode == other.arrivalPortCode &&
                    arrivalCityCode == other.arrivalCityCode &&
                    arrivalPortName == other.arrivalPortName &&
                    arrivalCityName == other.arrivalCityName &&
                    checkInClosing == other.checkInClosing &&
                    webCheckInOpen == other.webCheckInOpen &&
                    checkInOpen == other.checkInOpen &&
                    webCheckInOpening == other.webCheckInOpening &&
                    webCheckInClosing == other.webCheckInClosing &&
                    flightTime == other.flightTime &&
                    passengerDocumentRequiredFields == other.passengerDocumentRequiredFields &&
                    isVisaRequired == other.isVisaRequired &&
                    isPassengerDocumentRequiredFieldsLatinicOnly ==
                    other.isPassengerDocumentRequiredFieldsLatinicOnly &&
                    isPassengerVisaDocumentRequiredFieldsLatinicOnly ==
                    other.isPassengerVisaDocumentRequiredFieldsLatinicOnly &&
                    subclass == other.subclass &&
                    subclassName == other.subclassName &&
                    vehicleName == other.vehicleName &&
                    vehicleDetailUrl == other.vehicleDetailUrl &&
                    marketingFlights == other.marketingFlights
        }

        /**
         * Combines the same fields as equals, in the same order, with the usual multiply-by-31
         * scheme, so equal segments always get equal hashes; a null field contributes 0.
         */
        override fun hashCode(): Int {
            var result = id?.hashCode() ?: 0
            result = 31 * result + (aircompanyCode?.hashCode() ?: 0)
            result = 31 * result + (flightNumber?.hashCode() ?: 0)
            result = 31 * result + (flightNumberFull?.hashCode() ?: 0)
            result = 31 * result + (departureTime?.hashCode() ?: 0)
            result = 31 * result + (departurePortCode?.hashCode() ?: 0)
            result = 31 * result + (departureCityCode?.hashCode() ?: 0)
            result = 31 * result + (departurePortName?.hashCode() ?: 0)
            result = 31 * result + (departureCityName?.hashCode() ?: 0)
            result = 31 * result + (departureCityUtcOffset?.hashCode() ?: 0)
            result = 31 * result + (arrivalTime?.hashCode() ?: 0)
            result = 31 * result + (arrivalPortCode?.hashCode() ?: 0)
            result = 31 * result + (arrivalCityCode?.hashCode() ?: 0)
            result = 31 * result + (arrivalPortName?.hashCode() ?: 0)
            result = 31 * result + (arrivalCityName?.hashCode() ?: 0)
            result = 31 * result + (checkInClosing?.hashCode() ?: 0)
            // Booleans contribute 1 for true and 0 for false, matching how equals treats them.
            result = 31 * result + (if (webCheckInOpen) 1 else 0)
            result = 31 * result + (checkInOpen?.hashCode() ?: 0)
            result = 31 * result + (webCheckInOpening?.hashCode() ?: 0)
            result = 31 * result + (webCheckInClosing?.hashCode() ?: 0)
            // Uses the Long hash, which folds the high and low 32 bits into one Int.
            result = 31 * result + flightTime.hashCode()
            result = 31 * result + (passengerDocumentRequiredFields?.hashCode() ?: 0)
            result = 31 * result + (if (isVisaRequired) 1 else 0)
            result = 31 * result +
                    (if (isPassengerDocumentRequiredFieldsLatinicOnly) 1 else 0)
            result = 31 * result +
                    (if (isPassengerVisaDocumentRequiredFieldsLatinicOnly) 1 else 0)
            result = 31 * result + (subclass?.hashCode() ?: 0)
            result = 31 * result + (subclassName?.hashCode() ?: 0)
            result = 31 * result + (vehicleName?.hashCode() ?: 0)
            result = 31 * result + (vehicleDetailUrl?.hashCode() ?: 0)
            result = 31 * result + (marketingFlights?.hashCode() ?: 0)
            return result
        }

        /**
         * Includes the private fields, so logged output shows more than the public getters expose.
         */
        override fun toString(): String {
            return "Segment(id=$id, aircompanyCode=$aircompanyCode, flightNumber=$flightNumber, " +
                    "flightNumberFull=$flightNumberFull, departureTime=$departureTime, " +
                    "departurePortCode=$departurePortCode, departureCityCode=$departureCityCode, " +
                    "departurePortName=$departurePortName, departureCityName=$departureCityName, " +
                    "departureCityUtcOffset=$departureCityUtcOffset, arrivalTime=$arrivalTime, " +
                    "arrivalPortCode=$arrivalPortCode, arrivalCityCode=$arrivalCityCode, " +
                    "arrivalPortName=$arrivalPortName, arrivalCityName=$arrivalCityName, " +
                    "checkInClosing=$checkInClosing, webCheckInOpen=$webCheckInOpen, " +
                    "checkInOpen=$checkInOpen, webCheckInOpening=$webCheckInOpening, " +
                    "webCheckInClosing=$webCheckInClosing, flightTime=$flightTime, " +
                    "passengerDocumentRequiredFields=$passengerDocumentRequiredFields, " +
                    "isVisaRequired=$isVisaRequired, " +
                    "isPassengerDocumentRequiredFieldsLatinicOnly=" +
                    "$isPassengerDocumentRequiredFieldsLatinicOnly, " +
                    "isPassengerVisaDocumentRequiredFieldsLatinicOnly=" +
                    "$isPassengerVisaDocumentRequiredFieldsLatinicOnly, subclass=$subclass, " +
                    "subclassName=$subclassName, vehicleName=$vehicleName, " +
                    "vehicleDetailUrl=$vehicleDetailUrl, marketingFlights=$marketingFlights)"
        }

    }

    /**
     * Traveller on the booking; id and id2 stay private and are exposed through sid and uid, and
     * most other state feeds derived flags about seats and family links.
     */
    class Passenger {
        /**
         * Compared against other passengers' parentId in isAttachedTo and parentUid.
         */
        private var id: String? = null
        private var id2: String? = null
        var seatNumber: String? = null
            private set
        var seatStatus: String? = null
            @Suppress("unused")
            private set
        /**
         * Both getters use !!, so reading uid or sid throws a NullPointerException when the
         * matching id is null.
         */
        val uid: String get() = id2!!
        val sid: String get() = id!!
        /**
         * Delegates to isPrepaidSeatStatus. Because that accepts only "ProtAfterPay" or a null
         * status, a passenger is never both prepaid and prebooked.
         */
        val hasPrepaidSeat get() = isPrepaidSeatStatus(seatStatus, checkInStatus, seatNumber)
        /**
         * Requires all three: not checked in, a seat number present and the status exactly
         * "ProtBeforePay" (case-sensitive).
         */
        val hasPrebookedSeat
            get() = checkInStatus == CheckInStatus.NotChecked &&
                    seatNumber != null && seatStatus == "ProtBeforePay"
        /**
         * Whole years between the birth date and today's date in UTC, or null when birthDate is
         * null; the time of day is dropped before counting.
         */
        val age: Int?
            get() = birthDate?.toLocalDate()?.let {
                // YEARS.between counts only completed years, so one day before the 24th birthday
                // gives 23.
                ChronoUnit.YEARS.between(it, LocalDate.now(ZoneOffset.UTC)).toInt()
            }
        /**
         * The !! is reached only when both seat fields are null, thanks to short-circuiting; in
         * that case a null checkInStatus throws.
         */
        val hasNoSeat: Boolean
            get() = seatNumber == null && seatStatus == null && checkInStatus!!.isNotCheckedIn()
        /**
         * Same short-circuit rule: checkInStatus is dereferenced only when a seat number exists
         * and the seat status is null.
         */
        val hasCheckedInFreeSeat: Boolean
            get() = seatNumber != null && seatStatus == null && checkInStatus!!.isCheckedIn()
        /**
         * Scans the given list for the passenger whose sid equals parentId and returns that
         * passenger's uid. It returns null when parentId is null or nobody matches. Reading sid on
         * an earlier list entry with a null id, or uid on the match with a null id2, throws.
         */
        fun parentUid(passengers: List<Passenger>): String? =
            if (parentId == null) null else passengers.firstOrNull { it.sid == parentId }?.uid
        /**
         * False when there is no document or the document's gender is null.
         */
        val isFemale get() = passengerDocument?.gender == Gender.Female
        val isInfant get() = category == PassengerCategory.Infant
        /**
         * Compares parentId with the other passenger's raw id rather than sid, so a null id yields
         * false instead of throwing.
         */
        fun isAttachedTo(passenger: Passenger) =
            parentId != null && parentId == passenger.id
        val isChild get() = category == PassengerCategory.Child
        val isAdult get() = category == PassengerCategory.Adult
        var firstName: String? = null
            @Suppress("unused")
            private set
        var lastName: String? = null
            @Suppress("unused")
            private set
        /**
         * Source for isInfant, isChild and isAdult; when it is null, all three are false.
         */
        var category: PassengerCategory? = null
            @Suppress("unused")
            private set
        /**
         * Nullable, yet hasNoSeat and hasCheckedInFreeSeat dereference it with !!, while
         * hasPrebookedSeat and isPrepaidSeatStatus compare it safely.
         */
        var checkInStatus: CheckInStatus? = null
            @Suppress("unused")
            private set
        var isDocumentRequired = false
            @Suppress("unused")
            private set
        var passengerDocument: Document? = null
            @Suppress("unused")
            private set
        /**
         * The id of another passenger in the same booking; used by parentUid and isAttachedTo.
         */
        var parentId: String? = null
            @Suppress("unused")
            private set
        /**
         * Private; reachable only through statusCardNumber, which returns it unchanged.
         */
        private var ffpRemarks: String? = null
        /**
         * Last name first, separated by a space; a missing name is rendered as the text null by
         * the string template.
         */
        fun fullName() = "$lastName $firstName"
        fun statusCardNumber(): String? = ffpRemarks
        var ticketNumber: String? = null
            @Suppress("unused")
            private set
        var birthDate: LocalDateTime? = null
            @Suppress("unused")
            private set
        /**
         * Compares all stored fields, including the private ids and ffpRemarks, and the nested
         * Document by its own equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Passenger) return false
            return id == other.id &&
                    id2 == other.id2 &&
                    seatNumber == other.seatNumber &&
                    seatStatus == other.seatStatus &&
                    firstName == other.firstName &&
                    lastName == other.lastName &&
                    category == other.category &&
                    checkInStatus == other.checkInStatus &&
                    isDocumentRequired == other.isDocumentRequired &&
                    passengerDocument == other.passengerDocument &&
                    parentId == other.parentId &&
                    ffpRemarks == other.ffpRemarks &&
                    ticketNumber == other.ticketNumber &&
                    birthDate == other.birthDate
        }

        /**
         * Mirrors equals field for field and in the same order, so equal passengers hash alike.
         */
        @Suppress("ComplexMethod")
        override fun hashCode(): Int {
            var result = id?.hashCode() ?: 0
            result = 31 * result + (id2?.hashCode() ?: 0)
            result = 31 * result + (seatNumber?.hashCode() ?: 0)
            result = 31 * result + (seatStatus?.hashCode() ?: 0)
            result = 31 * result + (firstName?.hashCode() ?: 0)
            result = 31 * result + (lastName?.hashCode() ?: 0)
            result = 31 * result + (category?.hashCode() ?: 0)
            result = 31 * result + (checkInStatus?.hashCode() ?: 0)
            result = 31 * result + (if (isDocumentRequired) 1 else 0)
            result = 31 * result + (passengerDocument?.hashCode() ?: 0)
            result = 31 * result + (parentId?.hashCode() ?: 0)
            result = 31 * result + (ffpRemarks?.hashCode() ?: 0)
            result = 31 * result + (ticketNumber?.hashCode() ?: 0)
            result = 31 * result + (birthDate?.hashCode() ?: 0)
            return result
        }

        /**
         * Includes names, document and ticket number, so the result carries personal data wherever
         * it is logged.
         */
        override fun toString(): String {
            return "Passenger(id=$id, id2=$id2, seatNumber=$seatNumber, seatStatus=$seatStatus, " +
                    "firstName=$firstName, lastName=$lastName, category=$category, " +
                    "checkInStatus=$checkInStatus, isDocumentRequired=$isDocumentRequired, " +
                    "passengerDocument=$passengerDocument, parentId=$parentId, " +
                    "ffpRemarks=$ffpRemarks, ticketNumber=$ticketNumber, birthDate=$birthDate)"
        }

        /**
         * Identity-document details for one passenger; isFemale reads gender from here.
         */
        class Document {
            var documentInfo: DocumentInfo? = null
                @Suppress("unused")
                private set
            var firstName: String? = null
                @Suppress("unused")
                private set
            var lastName: String? = null
                @Suppress("unused")
                private set
            var middleName: String? = null
                @Suppress("unused")
                private set
            var gender: Gender? = null
                @Suppress("unused")
                private set
            var birthDate: LocalDateTime? = null
                @Suppress("unused")
                private set
            var nationalityCode: String? = null
                @Suppress("unused")
                private set
            var nationalityName: String? = null
                @Suppress("unused")
                private set
            var number: String? = null
                @Suppress("unused")
                private set
            var issueCountryCode: String? = null
                @Suppress("unused")
                private set
            var issueCountryName: String? = null
                @Suppress("unused")
                private set
            var expiryDate: LocalDateTime? = null
                @Suppress("unused")
                private set
            /**
             * Compares every field, including the nested documentInfo by that type's own equals.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Document) return false
                return documentInfo == other.documentInfo &&
                        firstName == other.firstName &&
                        lastName == other.lastName &&
                        middleName == other.middleName &&
                        gender == other.gender &&
                        birthDate == other.birthDate &&
                        nationalityCode == other.nationalityCode &&
                        nationalityName == other.nationalityName &&
                        number == other.number &&
                        issueCountryCode == other.issueCountryCode &&
                        issueCountryName == other.issueCountryName &&
                        expiryDate == other.expiryDate
            }

            /**
             * Same fields and order as equals; a null field adds 0 before the next multiply by 31.
             */
            override fun hashCode(): Int {
                var result = documentInfo?.hashCode() ?: 0
                result = 31 * result + (firstName?.hashCode() ?: 0)
                result = 31 * result + (lastName?.hashCode() ?: 0)
                result = 31 * result + (middleName?.hashCode() ?: 0)
                result = 31 * result + (gender?.hashCode() ?: 0)
                result = 31 * result + (birthDate?.hashCode() ?: 0)
                result = 31 * result + (nationalityCode?.hashCode() ?: 0)
                result = 31 * result + (nationalityName?.hashCode() ?: 0)
                result = 31 * result + (number?.hashCode() ?: 0)
                result = 31 * result + (issueCountryCode?.hashCode() ?: 0)
                result = 31 * result + (issueCountryName?.hashCode() ?: 0)
                result = 31 * result + (expiryDate?.hashCode() ?: 0)
                return result
            }

            /**
             * Lists every field in declaration order.
             */
            override fun toString(): String {
                return "Document(documentInfo=$documentInfo, firstName=$firstName, " +
                        "lastName=$lastName, middleName=$middleName, gender=$gender, " +
                        "birthDate=$birthDate, nationalityCode=$nationalityCode, " +
                        "nationalityName=$nationalityName, number=$number, " +
                        "issueCountryCode=$issueCountryCode, issueCountryName=$issueCountryName, " +
                        "expiryDate=$expiryDate)"
            }

        }
    }

    /**
     * Wrapper around a nullable list of marketing carrier and flight number pairs.
     */
    class MarketingFlight {
        var flight: List<MarketingFlightDetails>? = null
            private set

        /**
         * Delegates to List equality, which is order-sensitive: the same pairs in a different
         * order compare unequal, and a null list equals only another null list.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MarketingFlight) return false
            return flight == other.flight
        }

        /**
         * A null list hashes to 0, consistent with equals treating two null lists as equal.
         */
        override fun hashCode(): Int {
            return flight?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "MarketingFlight(flight=$flight)"
        }

    }

    /**
     * One marketing carrier code plus flight number pair.
     */
    class MarketingFlightDetails {
        var aircompanyCode: String? = null
            private set
        var flightNumber: String? = null
            private set

        /**
         * Both fields must match, with null equal only to null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MarketingFlightDetails) return false
            return aircompanyCode == other.aircompanyCode &&
                    flightNumber == other.flightNumber
        }

        /**
         * Combines the two fields in the same order as equals.
         */
        override fun hashCode(): Int {
            var result = aircompanyCode?.hashCode() ?: 0
            result = 31 * result + (flightNumber?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "MarketingFlightDetails(aircompanyCode=$aircompanyCode, " +
                    "flightNumber=$flightNumber)"
        }

    }
}

// A seat counts as prepaid only for a not yet checked-in passenger with an assigned seat,
// when the seat status is "ProtAfterPay" or missing.
fun isPrepaidSeatStatus(
        status: String?,
        checkInStatus: CheckInStatus?,
        seatNumber: String?): Boolean {
    // Both matching branches apply the same test, so a status of "ProtAfterPay" and a null status
    // are treated identically; any other status, including "ProtBeforePay", gives false.
    return when {
        // For example, a null status with NotChecked and seat number "12A" gives true, while the
        // same values with a null checkInStatus give false.
        status == "ProtAfterPay" -> checkInStatus == CheckInStatus.NotChecked && seatNumber != null
        status == null -> checkInStatus == CheckInStatus.NotChecked && seatNumber != null
        else -> false
    }
}
