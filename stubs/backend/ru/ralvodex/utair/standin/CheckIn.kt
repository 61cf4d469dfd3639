// Stand-in for the backend's check-in (checkin/find, scheme/checkin, checkin/through, checkin/refuse,
// checkin/boarding-pass-all, the status card check account/bonus/verify/{id}): finds stored bookings
// by code or ticket and last name and keeps the one record of who is checked in on which seat (an
// infant on none), in each booking's extras["checkin"], with the gates set in extras["gates"];
// boarding passes are made from that record when asked for. The upgrade page (upgrade, upgrade/pay)
// sells business class on a flight for all its passengers, paid only where a test set
// extras["upgradePaid"].
package ru.ralvodex.utair.standin

import java.time.LocalDateTime

class CheckIn(
    backend: StandInBackend,
    private val bookings: Bookings,
    private val dictionaries: Dictionaries,
    private val places: Places,
    private val orders: Orders,
    private val profiles: Profiles
) {

    init {
        backend.route("GET", "checkin/find") { request ->
            val lastName = request.query["lastName"].orEmpty()
            val identifier = request.query["bookingIdentifier"].orEmpty().filter { it != ' ' }
            val flightNumber = request.query["flightNumber"].orEmpty().filter { it.isDigit() }
            val booking = find(identifier, lastName)
                ?.takeIf { b -> b.segments.any { (it["flightNumber"] as? String)?.filter(Char::isDigit) == flightNumber } }
                ?: return@route Reply.error(404, "BookingNotFound", "No booking with these data")
            Reply.ok(mapOf(
                "segments" to booking.segments.indices.map { index ->
                    mapOf("rloc" to booking.rloc, "segment" to segment(booking, index), "passengers" to passengers(booking, index))
                },
                "upgrades" to upgrades(booking, backend.baseUrl.removeSuffix("/api")),
                "baggageBrand" to mapOf("head" to "Hand luggage", "text" to "One bag", "size" to "55x40x20", "marketingFareCode" to "STANDARD")
            ))
        }

        // The level of a status card whose holder has the given last name.
        backend.route("GET", "account/bonus/verify/{id}") { request ->
            val account = profiles.byCardNo(request.params["id"])
                ?.takeIf { it.surname.equals(request.query["lastName"], ignoreCase = true) }
                ?: return@route Reply.error(404, "CardNotFound", "No such status card")
            Reply.ok(mapOf("status" to account.level))
        }

        // The upgrade page: what it offers, and its pay button, which leads to the page's close link.
        backend.route("GET", "upgrade", guarded = false) { request ->
            val (booking, index) = upgradeTarget(request) ?: return@route Reply.error(404, "SegmentNotFound", "No such flight")
            Reply.ok(mapOf("flightNumber" to booking.segments[index]["flightNumber"], "pay" to "upgrade/pay?segmentId=${request.query["segmentId"]}",
                "cancel" to "upgrade/done?fail_close=true"))
        }

        // Paying moves the flight's passengers to business and cancels their check-in on it, so that
        // they check in again; an unpaid upgrade leads to the page's fail link.
        backend.route("GET", "upgrade/pay", guarded = false) { request ->
            val (booking, index) = upgradeTarget(request) ?: return@route Reply.error(404, "SegmentNotFound", "No such flight")
            if (booking.extras["upgradePaid"] != true) return@route Reply.ok(mapOf("redirect" to "upgrade/done?fail_close=true"))
            upgraded(booking) += segmentId(booking, index)
            checkin(booking)[segmentId(booking, index)]?.clear()
            Reply.ok(mapOf("redirect" to "upgrade/done?success_close=true"))
        }

        // The seats of the asked segment: row 1 comfort, row 6 at the emergency exit (not for those
        // with children); those taken at check-in on it, and every fourth, are occupied. A segment
        // stored with "servicesUnavailable" answers ServicesNotReceived.
        backend.route("GET", "scheme/checkin") { request ->
            val booking = bookings.byRloc(request.query["rloc"].orEmpty())
                ?: return@route Reply.error(404, "BookingNotFound", "No booking with these data")
            val index = booking.segments.indices.firstOrNull { segmentId(booking, it) == request.query["segmentId"] }
                ?: return@route Reply.error(404, "SegmentNotFound", "No such flight")
            // The paid seats are services; a flight whose services are down has no seat map.
            if (booking.segments[index]["servicesUnavailable"] == true) {
                return@route Reply.error(503, "ServicesNotReceived", "Could not load the services")
            }
            val taken = checkin(booking)[segmentId(booking, index)].orEmpty().values.toSet()
            val places = (1..10).flatMap { y ->
                "ABCDEF".mapIndexed { x, letter ->
                    val seat = "$y$letter"
                    mapOf("x" to x, "y" to y - 1, "seatNumber" to seat, "rate" to null,
                        "props" to when (y) { 1 -> listOf("comfort", "availableForChild"); 6 -> listOf("exit"); else -> listOf("availableForChild") },
                        "occupied" to (seat in taken || (y + x) % 4 == 0), "gender" to null)
                }
            }
            Reply.ok(mapOf(
                "legend" to listOf(mapOf("status" to "occupied", "title" to "Taken"), mapOf("status" to "comfort", "title" to "Comfort"),
                    mapOf("status" to "standard", "title" to "Standard")),
                "cabins" to listOf(mapOf("id" to 1, "maxX" to 6, "maxY" to 10, "places" to places))
            ))
        }

        backend.route("POST", "checkin/through") { request ->
            val wanted = (request.json()["segments"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            val booking = wanted.firstNotNullOfOrNull { segment -> bySegmentId(segment["id"] as? String) }
                ?: return@route Reply.error(404, "BookingNotFound", "No booking with these flights")
            val sids = booking.passengers.indices.map { sid(booking, it) }
            val state = checkin(booking)
            val answer = wanted.map { segment ->
                val id = segment["id"] as String
                val seats = state.getOrPut(id) { mutableMapOf() }
                // A flight stored with "checksNobodyIn" answers each passenger as not checked in.
                val refused = booking.segments.indices.any { segmentId(booking, it) == id && booking.segments[it]["checksNobodyIn"] == true }
                val passengers = (segment["passengers"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { passenger ->
                    val sid = passenger["id"] as? String
                    if (sid !in sids) return@route Reply.error(404, "PassengerNotFound", "No passenger $sid in this booking")
                    if (refused) return@map mapOf("id" to sid, "checkInStatus" to "not_checked")
                    val seat = passenger["seatNumber"] as? String
                    if (seat != null && seats.any { (other, taken) -> taken == seat && other != sid }) {
                        return@route Reply.error(409, "SeatOccupied", "Seat $seat is taken")
                    }
                    // An infant travels on an adult's lap, without a seat of its own.
                    val infant = category(booking.passengers[sids.indexOf(sid)]) == "infant"
                    seats[sid!!] = seat ?: seats[sid] ?: if (infant) null else freeSeat(seats.values)
                    mapOf("id" to sid, "checkInStatus" to "checked")
                }
                mapOf("id" to id, "faultCheckInPassengers" to emptyList<Any>(), "passengers" to passengers)
            }
            Reply.ok(mapOf("segments" to answer))
        }

        // Body {"segments":[{"id","passengers":[sid]}]}: the passengers are no longer checked in on
        // those segments. With upgrade=true the answer lists each segment's refusal faults.
        backend.route("POST", "checkin/refuse") { request ->
            val wanted = (request.json()["segments"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            val answer = wanted.map { segment ->
                val booking = bySegmentId(segment["id"] as? String)
                    ?: return@route Reply.error(404, "SegmentNotFound", "No such flight")
                val sids = (segment["passengers"] as? List<*>).orEmpty().map { it.toString() }.toSet()
                checkin(booking)[segment["id"]]?.keys?.removeAll(sids)
                mapOf("id" to segment["id"], "faultRefusedPassengers" to emptyList<Any>())
            }
            Reply.ok(if (request.query["upgrade"] == "true") mapOf("segments" to answer) else emptyMap<String, Any>())
        }

        // Body {"segments":[{"id","passengers":[sid],"flightNumber","lastName","bookingIdentifier"}]}:
        // one group per asked segment of a known booking, with a pass for each asked passenger
        // checked in on it.
        backend.route("PUT", "checkin/boarding-pass-all") { request ->
            val wanted = (request.json()["segments"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            val found = wanted.mapNotNull { segment ->
                val booking = find((segment["bookingIdentifier"] as? String).orEmpty(), (segment["lastName"] as? String).orEmpty())
                    ?: return@mapNotNull null
                val index = booking.segments.indices.firstOrNull { segmentId(booking, it) == segment["id"] } ?: return@mapNotNull null
                booking to group(booking, index, (segment["passengers"] as? List<*>).orEmpty().map { it.toString() })
            }
            Reply.ok(mapOf("data" to found.map { it.second },
                "upgrades" to found.map { it.first }.distinct().flatMap { upgrades(it, backend.baseUrl.removeSuffix("/api")) }))
        }
    }

    /** A booking by its code or one of its tickets, whose passengers include [lastName]. */
    fun find(identifier: String, lastName: String): StoredBooking? = bookings.all.firstOrNull { b ->
        (b.rloc.equals(identifier, ignoreCase = true) || b.passengers.indices.any { ticket(b, it) == identifier }) &&
            b.passengers.any { (it["lastName"] as? String).equals(lastName, ignoreCase = true) }
    }

    /** The id of [booking]'s segment [index], unique among all bookings. */
    fun segmentId(booking: StoredBooking, index: Int) = "${booking.rloc}-S${index + 1}"

    /** The id (sid) of [booking]'s passenger [index], unique among all bookings. */
    fun sid(booking: StoredBooking, index: Int) = "${booking.rloc}-P${index + 1}"

    /** The passenger's ticket: the one booked, or the one its order lists. */
    fun ticket(booking: StoredBooking, index: Int): String =
        booking.passengers[index]["ticketNumber"] as? String ?: orders.ticketNumbers(booking)[index]

    /** Who is checked in: segment id to (passenger sid to seat, null for an infant). */
    @Suppress("UNCHECKED_CAST")
    fun checkin(booking: StoredBooking): MutableMap<String, MutableMap<String, String?>> =
        booking.extras.getOrPut("checkin") { mutableMapOf<String, MutableMap<String, String?>>() } as MutableMap<String, MutableMap<String, String?>>

    /** The gates set for segments: segment id to gate. */
    @Suppress("UNCHECKED_CAST")
    fun gates(booking: StoredBooking): MutableMap<String, String> =
        booking.extras.getOrPut("gates") { mutableMapOf<String, String>() } as MutableMap<String, String>

    /** The segment id of each flight moved to business. */
    @Suppress("UNCHECKED_CAST")
    fun upgraded(booking: StoredBooking): MutableSet<String> =
        booking.extras.getOrPut("upgraded") { mutableSetOf<String>() } as MutableSet<String>

    private fun bySegmentId(id: String?): StoredBooking? =
        bookings.all.firstOrNull { b -> b.segments.indices.any { segmentId(b, it) == id } }

    private fun upgradeTarget(request: Request): Pair<StoredBooking, Int>? {
        val booking = bySegmentId(request.query["segmentId"]) ?: return null
        val index = booking.segments.indices.firstOrNull { segmentId(booking, it) == request.query["segmentId"] } ?: return null
        return booking to index
    }

    /** One upgrade offer for each flight, for all its passengers (named by the first one's ticket), bought once paid. */
    private fun upgrades(booking: StoredBooking, root: String) = booking.segments.indices.map { index ->
        val id = segmentId(booking, index)
        mapOf("ticketNumber" to ticket(booking, 0), "flightNumber" to booking.segments[index]["flightNumber"],
            "link" to "$root/upgrade?segmentId=$id", "title" to "Business class",
            "text" to "Fly business on this flight", "segmentId" to id,
            "status" to if (id in upgraded(booking)) "bought" else "available")
    }

    private fun freeSeat(taken: Collection<String?>) =
        (10 downTo 2).flatMap { y -> "ABCDEF".map { "$y$it" } }.first { it !in taken }

    /**
     * Check-in opens 30 hours before departure and closes 45 minutes before it. A segment stored
     * with "international" needs visa data.
     */
    private fun segment(booking: StoredBooking, index: Int): Map<String, Any?> {
        val s = booking.segments[index]
        val departure = LocalDateTime.parse(s["departureTime"] as String)
        val now = LocalDateTime.now()
        val open = now.isAfter(departure.minusHours(30)) && now.isBefore(departure.minusMinutes(45))
        val number = s["flightNumber"] as String
        val company = s["aircompanyCode"] as? String ?: "UT"
        val business = segmentId(booking, index) in upgraded(booking)
        return mapOf(
            "id" to segmentId(booking, index), "aircompanyCode" to company, "flightNumber" to number, "flightNumberFull" to "$company$number",
            "departureTime" to s["departureTime"], "departurePortCode" to s["departurePortCode"], "departureCityCode" to s["departureCityCode"],
            "departurePortName" to s["departurePortName"], "departureCityName" to s["departureCityName"], "departureCityUtcOffset" to "+03:00",
            "arrivalTime" to s["arrivalTime"], "arrivalPortCode" to s["arrivalPortCode"], "arrivalCityCode" to s["arrivalCityCode"],
            "arrivalPortName" to s["arrivalPortName"], "arrivalCityName" to s["arrivalCityName"],
            "checkInClosing" to Orders.normalize(departure.minusMinutes(40)), "webCheckInOpen" to open, "checkInOpen" to open,
            "webCheckInOpening" to Orders.normalize(departure.minusHours(30)), "webCheckInClosing" to Orders.normalize(departure.minusMinutes(45)),
            "flightTime" to s["duration"], "passengerDocumentRequiredFields" to listOf("type", "number", "birthDate", "gender", "firstName", "lastName"),
            "isVisaRequired" to (s["international"] == true), "isPassengerDocumentRequiredFieldsLatinicOnly" to false,
            "isPassengerVisaDocumentRequiredFieldsLatinicOnly" to false, "subclass" to if (business) "C" else "Y",
            "subclassName" to if (business) "Business" else "Economy",
            "vehicleName" to (s["vehicleName"] ?: "Boeing 737-800"), "vehicleDetailUrl" to null,
            "marketingFlights" to mapOf("flight" to listOf(mapOf("aircompanyCode" to "ЮТ", "flightNumber" to number)))
        )
    }

    /** The passenger's category: as booked ("adult", "child", "infant"), else from its id (ADT1, CHD1, INF1). */
    private fun category(p: Map<String, Any?>): String = (p["category"] as? String)?.takeIf { it in listOf("adult", "child", "infant") }
        ?: when ((p["id"] as? String).orEmpty().take(3)) { "CHD" -> "child"; "INF" -> "infant"; else -> "adult" }

    private fun birth(p: Map<String, Any?>): String? =
        (p["birthDate"] ?: p["birthday"])?.toString()?.let { if (it.length == 10) "${it}T00:00:00" else it }

    private fun passengers(booking: StoredBooking, segmentIndex: Int): List<Map<String, Any?>> {
        val seats = checkin(booking)[segmentId(booking, segmentIndex)].orEmpty()
        // The n-th infant travels on the lap of the n-th adult.
        val adults = booking.passengers.indices.filter { category(booking.passengers[it]) == "adult" }
        val infants = booking.passengers.indices.filter { category(booking.passengers[it]) == "infant" }
        return booking.passengers.mapIndexed { index, p ->
            val document = p["document"] as? Map<*, *>
            val country = places.countries.firstOrNull { it["code"] == document?.get("country") }?.get("name")
            mapOf(
                "id" to sid(booking, index), "id2" to "${booking.rloc}-U${index + 1}", "firstName" to p["firstName"], "lastName" to p["lastName"],
                "category" to category(p), "checkInStatus" to if (sid(booking, index) in seats) "checked" else "not_checked",
                "ticketNumber" to ticket(booking, index), "seatNumber" to seats[sid(booking, index)], "seatStatus" to null,
                "isDocumentRequired" to true, "parentId" to adults.getOrNull(infants.indexOf(index))?.let { sid(booking, it) },
                "ffpRemarks" to p["ffCardNumber"], "birthDate" to birth(p),
                "passengerDocument" to document?.let {
                    mapOf("documentInfo" to dictionaries.documentTypes.firstOrNull { type -> type["doctypeCode"] == it["type"] }, "firstName" to p["firstName"], "lastName" to p["lastName"],
                        "gender" to p["gender"], "birthDate" to birth(p), "nationalityCode" to it["country"], "nationalityName" to country,
                        "number" to it["number"], "issueCountryCode" to it["country"], "issueCountryName" to country, "expiryDate" to it["expirationDate"])
                }
            )
        }
    }

    /** The boarding-pass-all group of [booking]'s segment [index]: a pass for each of [sids] checked in on it. */
    private fun group(booking: StoredBooking, index: Int, sids: List<String>): Map<String, Any?> {
        val id = segmentId(booking, index)
        val seats = checkin(booking)[id].orEmpty()
        val s = booking.segments[index]
        val departure = LocalDateTime.parse(s["departureTime"] as String)
        val passes = booking.passengers.indices.filter { sid(booking, it) in seats && sid(booking, it) in sids }.map { i ->
            val p = booking.passengers[i]
            val seat = seats[sid(booking, i)]
            mapOf("id" to sid(booking, i), "parentId" to null, "success" to true, "message" to null, "boardingPass" to mapOf(
                "barcode2dMsg" to "M1${p["lastName"]}/${p["firstName"]} E${booking.rloc} ${s["departurePortCode"]}${s["arrivalPortCode"]}UT ${s["flightNumber"]} ${seat.orEmpty()}",
                "pnr" to booking.rloc, "departurePortCodeLat" to s["departurePortCode"], "arrivalPortCodeLat" to s["arrivalPortCode"],
                "departurePortName" to s["departurePortName"], "arrivalPortName" to s["arrivalPortName"],
                "departureCityName" to s["departureCityName"], "arrivalCityName" to s["arrivalCityName"], "arrivalCityUtcOffset" to "+03:00",
                "passengerFullName" to "${p["lastName"]} ${p["firstName"]}", "passengerLastName" to p["lastName"],
                "passengerDocumentNumber" to (p["document"] as? Map<*, *>)?.get("number"), "firstSeatNumberLat" to seat,
                "luggageWeight" to 23, "departureTimeActual" to s["departureTime"],
                "boardingOpenTime" to Orders.normalize(departure.minusMinutes(40)), "boardingCloseTime" to Orders.normalize(departure.minusMinutes(20)),
                "airlineLat" to (s["aircompanyCode"] ?: "UT"), "flightNumber" to s["flightNumber"],
                "gate" to (gates(booking)[id] ?: (1 + index).toString()),
                "eticketNumber" to ticket(booking, i) + "/1", "boardingPassServiceType" to "standard"))
        }
        return mapOf("boardingPasses" to passes,
            "segments" to listOf(mapOf("rloc" to booking.rloc, "segment" to segment(booking, index), "passengers" to passengers(booking, index))))
    }
}
