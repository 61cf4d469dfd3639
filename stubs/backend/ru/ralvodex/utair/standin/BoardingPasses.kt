// Stand-in for the backend's boarding passes: passes of checked-in passengers
// (checkin/boarding-pass-all), a pass sent by e-mail (checkin/{segmentId}/boarding-pass/send) and
// the cancellation of a check-in (checkin/refuse), read from and written to the shared bookings.
package ru.ralvodex.utair.standin

import java.time.LocalDateTime

class BoardingPasses(backend: StandInBackend, private val bookings: Bookings, private val orders: Orders) {

    /** The passes "sent": (e-mail, segment id, passenger sid), in order. */
    val passesSent: MutableList<Triple<String, String, String>> = mutableListOf()

    init {
        // Body {"segments":[{"id","passengers":[sid],"flightNumber","lastName","bookingIdentifier"}]}:
        // one group per asked segment of a known booking, with a pass for each asked passenger
        // checked in on it.
        backend.route("PUT", "checkin/boarding-pass-all") { request ->
            @Suppress("UNCHECKED_CAST")
            val asked = (request.json()["segments"] as? List<Map<String, Any?>>).orEmpty()
            val groups = asked.mapNotNull { seg ->
                val booking = find(seg["bookingIdentifier"] as? String, seg["lastName"] as? String) ?: return@mapNotNull null
                val index = segmentIds(booking).indexOf(seg["id"])
                if (index < 0) return@mapNotNull null
                val sids = (seg["passengers"] as? List<*>).orEmpty().map { it.toString() }
                group(booking, index, sids)
            }
            // Passes that check-in (CheckIn) issued are served there.
            if (groups.isEmpty()) null else Reply.ok(mapOf("data" to groups, "upgrades" to emptyList<Any>()))
        }
        backend.route("GET", "checkin/{segmentId}/boarding-pass/send") { request ->
            val segmentId = request.params.getValue("segmentId")
            val sid = request.query["passenger"].orEmpty()
            val email = request.query["email"].orEmpty()
            val booking = bookings.all.firstOrNull { checkIn(it)[segmentId]?.containsKey(sid) == true }
            when {
                booking == null -> Reply.error(404, "BoardingPassNotFound", "This passenger is not checked in")
                !email.contains('@') -> Reply.error(400, "InvalidEmail", "The e-mail address is not valid")
                else -> {
                    passesSent += Triple(email, segmentId, sid)
                    Reply.ok(emptyMap<String, Any?>())
                }
            }
        }
        // Body {"segments":[{"id","passengers":[sid]}]}: the passengers are no longer checked in.
        backend.route("POST", "checkin/refuse") { request ->
            @Suppress("UNCHECKED_CAST")
            val segments = (request.json()["segments"] as? List<Map<String, Any?>>).orEmpty()
            val refused = segments.flatMap { seg ->
                val id = seg["id"] as? String
                (seg["passengers"] as? List<*>).orEmpty().mapNotNull { sid ->
                    bookings.all.firstNotNullOfOrNull { checkIn(it)[id] }?.remove(sid.toString())
                }
            }
            // Passengers that check-in (CheckIn) checked in are refused there.
            if (refused.isEmpty()) null else Reply.ok(emptyMap<String, Any?>())
        }
    }

    /** Checks the passenger [passenger] (index) of [booking] in on its segment [segment] (index) with [seat]. */
    fun checkInPassenger(booking: StoredBooking, segment: Int, passenger: Int, seat: String) {
        checkIn(booking).getOrPut(segmentIds(booking)[segment]) { mutableMapOf() }[passengerSid(booking, passenger)] = seat
    }

    /** Sets the gate of [booking]'s segment [segment] (index). */
    @Suppress("UNCHECKED_CAST")
    fun setGate(booking: StoredBooking, segment: Int, gate: String) {
        (booking.extras.getOrPut(GATES) { mutableMapOf<String, String>() } as MutableMap<String, String>)[segmentIds(booking)[segment]] = gate
    }

    /** Who is checked in: segment id to (passenger sid to seat), kept in the booking's extras. */
    @Suppress("UNCHECKED_CAST")
    fun checkIn(booking: StoredBooking): MutableMap<String, MutableMap<String, String?>> =
        booking.extras.getOrPut(CHECK_IN) { mutableMapOf<String, MutableMap<String, String?>>() } as MutableMap<String, MutableMap<String, String?>>

    fun segmentIds(booking: StoredBooking): List<String> = booking.segments.mapIndexed { i, s -> s["id"] as? String ?: "S${i + 1}" }

    fun passengerSid(booking: StoredBooking, index: Int): String = booking.passengers[index]["id"] as? String ?: "P${index + 1}"

    /** A booking by code or a passenger's ticket number, with that passenger's last name. */
    private fun find(identifier: String?, lastName: String?): StoredBooking? =
        orders.find(identifier, lastName) ?: bookings.all.firstOrNull { b ->
            val tickets = orders.ticketNumbers(b)
            b.passengers.indices.any { tickets[it] == identifier && (b.passengers[it]["lastName"] as? String).equals(lastName, true) }
        }

    @Suppress("UNCHECKED_CAST")
    private fun group(booking: StoredBooking, index: Int, sids: List<String>): Map<String, Any?> {
        val s = booking.segments[index]
        val segmentId = segmentIds(booking)[index]
        val seats = checkIn(booking)[segmentId].orEmpty()
        val gate = (booking.extras[GATES] as? Map<String, String>)?.get(segmentId) ?: "${(s["flightNumber"].toString().hashCode() and 0xff) % 30 + 1}"
        val departure = LocalDateTime.parse(s["departureTime"] as String)
        val tickets = orders.ticketNumbers(booking)
        val passes = booking.passengers.indices.filter { passengerSid(booking, it) in sids && seats.containsKey(passengerSid(booking, it)) }.map { j ->
            val p = booking.passengers[j]
            mapOf("id" to passengerSid(booking, j), "parentId" to null, "success" to true, "message" to null,
                "boardingPass" to mapOf(
                    "barcode2dMsg" to "M1${p["lastName"]}/${p["firstName"]} E${booking.rloc} ${s["departurePortCode"]}${s["arrivalPortCode"]}UT ${s["flightNumber"]} ${seats[passengerSid(booking, j)]}",
                    "pnr" to booking.rloc, "departurePortCodeLat" to s["departurePortCode"], "arrivalPortCodeLat" to s["arrivalPortCode"],
                    "departurePortName" to s["departurePortName"], "arrivalPortName" to s["arrivalPortName"],
                    "departureCityName" to s["departureCityName"], "arrivalCityName" to s["arrivalCityName"], "arrivalCityUtcOffset" to "+03:00",
                    "passengerFullName" to "${p["lastName"]} ${p["firstName"]}", "passengerLastName" to p["lastName"],
                    "passengerDocumentNumber" to (p["document"] as? Map<String, Any?>)?.get("number"),
                    "firstSeatNumberLat" to seats[passengerSid(booking, j)], "luggageWeight" to 23,
                    "departureTimeActual" to s["departureTime"], "boardingOpenTime" to stamp(departure.minusMinutes(40)),
                    "boardingCloseTime" to stamp(departure.minusMinutes(20)), "airlineLat" to (s["aircompanyCode"] ?: "UT"),
                    "flightNumber" to s["flightNumber"], "gate" to gate, "eticketNumber" to "${tickets[j]}/1",
                    "boardingPassServiceType" to "standard"))
        }
        val segment = mapOf(
            "id" to segmentId, "aircompanyCode" to (s["aircompanyCode"] ?: "UT"), "flightNumber" to s["flightNumber"],
            "flightNumberFull" to "${s["aircompanyCode"] ?: "UT"}${s["flightNumber"]}",
            "departureTime" to s["departureTime"], "departurePortCode" to s["departurePortCode"], "departureCityCode" to s["departureCityCode"],
            "departurePortName" to s["departurePortName"], "departureCityName" to s["departureCityName"], "departureCityUtcOffset" to "+03:00",
            "arrivalTime" to s["arrivalTime"], "arrivalPortCode" to s["arrivalPortCode"], "arrivalCityCode" to s["arrivalCityCode"],
            "arrivalPortName" to s["arrivalPortName"], "arrivalCityName" to s["arrivalCityName"],
            "checkInClosing" to stamp(departure.minusMinutes(40)), "webCheckInOpen" to true, "checkInOpen" to true,
            "webCheckInOpening" to stamp(departure.minusHours(24)), "webCheckInClosing" to stamp(departure.minusMinutes(45)),
            "flightTime" to s["duration"], "passengerDocumentRequiredFields" to listOf("type", "number", "birthDate", "gender", "firstName", "lastName"),
            "isVisaRequired" to false, "subclass" to "Y", "subclassName" to "Economy", "vehicleName" to (s["vehicleName"] ?: "Boeing 737-800"))
        val passengers = booking.passengers.mapIndexed { j, p ->
            val sid = passengerSid(booking, j)
            mapOf("id" to sid, "id2" to "U${j + 1}", "firstName" to p["firstName"], "lastName" to p["lastName"],
                "category" to "adult", "checkInStatus" to if (seats.containsKey(sid)) "checked" else "not_checked",
                "ticketNumber" to tickets[j], "seatNumber" to seats[sid], "isDocumentRequired" to true, "parentId" to null,
                "birthDate" to (p["birthDate"] as? String)?.let { if (it.length == 10) "${it}T00:00:00" else it })
        }
        return mapOf("boardingPasses" to passes, "segments" to listOf(mapOf("rloc" to booking.rloc, "segment" to segment, "passengers" to passengers)))
    }

    private fun stamp(time: LocalDateTime) = time.withNano(0).toString().let { if (it.length == 16) "$it:00" else it }

    companion object {
        /** Extras key: who is checked in, segment id to (passenger sid to seat). */
        const val CHECK_IN = "checkIn"

        /** Extras key: a gate set for a segment, segment id to gate. */
        const val GATES = "gates"
    }
}
