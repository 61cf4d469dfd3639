// Stand-in for the backend's check-in (checkin/find, scheme/checkin, checkin/through, checkin/refuse,
// checkin/boarding-pass-all): finds stored bookings by code or ticket and last name, keeps each
// booking's check-in in its extras["checkin"] and the boarding passes it issued in extras["boardingPasses"];
// the upgrade page (upgrade, upgrade/pay) sells business class, paid only where a test set extras["upgradePaid"].
package ru.ralvodex.utair.standin

import java.time.LocalDateTime
import kotlin.math.abs

class CheckIn(backend: StandInBackend, private val bookings: Bookings, private val dictionaries: Dictionaries) {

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

        // The upgrade page: what it offers, and its pay button, which leads to the page's close link.
        backend.route("GET", "upgrade", guarded = false) { request ->
            val (booking, index) = upgradeTarget(request) ?: return@route Reply.error(404, "BookingNotFound", "No such ticket")
            Reply.ok(mapOf("flightNumber" to booking.segments[index]["flightNumber"], "ticket" to request.query["ticket"],
                "pay" to "upgrade/pay?segmentId=${request.query["segmentId"]}&ticket=${request.query["ticket"]}",
                "cancel" to "upgrade/done?fail_close=true"))
        }

        // Paying moves the passenger to business and cancels the check-in on that flight, so that
        // the passenger checks in again; an unpaid upgrade leads to the page's fail link.
        backend.route("GET", "upgrade/pay", guarded = false) { request ->
            val (booking, index) = upgradeTarget(request) ?: return@route Reply.error(404, "BookingNotFound", "No such ticket")
            if (booking.extras["upgradePaid"] != true) return@route Reply.ok(mapOf("redirect" to "upgrade/done?fail_close=true"))
            val passenger = booking.passengers.indices.first { ticket(booking, it) == request.query["ticket"] }
            upgraded(booking) += "${segmentId(booking, index)}/${request.query["ticket"]}"
            checkin(booking)[segmentId(booking, index)]?.remove(sid(booking, passenger))
            booking.extras["boardingPasses"] = boardingPasses(booking)
            Reply.ok(mapOf("redirect" to "upgrade/done?success_close=true"))
        }

        backend.route("GET", "scheme/checkin") { request ->
            val booking = bookings.byRloc(request.query["rloc"].orEmpty())
                ?: return@route Reply.error(404, "BookingNotFound", "No booking with these data")
            val taken = checkin(booking).values.flatMap { it.values }.toSet()
            val places = (1..10).flatMap { y ->
                "ABCDEF".mapIndexed { x, letter ->
                    val seat = "$y$letter"
                    mapOf("x" to x, "y" to y - 1, "seatNumber" to seat, "rate" to null,
                        "props" to if (y == 1) listOf("comfort") else emptyList<String>(),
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
            val booking = wanted.firstNotNullOfOrNull { segment ->
                val sids = (segment["passengers"] as? List<*>).orEmpty().mapNotNull { (it as? Map<*, *>)?.get("id") as? String }
                bookings.all.firstOrNull { b -> sids.isNotEmpty() && sids.all { sid -> b.passengers.indices.any { sid(b, it) == sid } } &&
                    b.segments.indices.any { segmentId(b, it) == segment["id"] } }
            } ?: return@route Reply.error(404, "BookingNotFound", "No booking with these passengers")
            val state = checkin(booking)
            val answer = wanted.map { segment ->
                val id = segment["id"] as String
                val seats = state.getOrPut(id) { mutableMapOf() }
                val passengers = (segment["passengers"] as List<*>).map { it as Map<*, *> }.map { passenger ->
                    val sid = passenger["id"] as String
                    seats[sid] = passenger["seatNumber"] as? String ?: freeSeat(seats.values)
                    mapOf("id" to sid, "checkInStatus" to "checked")
                }
                mapOf("id" to id, "faultCheckInPassengers" to emptyList<Any>(), "passengers" to passengers)
            }
            booking.extras["boardingPasses"] = boardingPasses(booking)
            Reply.ok(mapOf("segments" to answer))
        }

        backend.route("POST", "checkin/refuse") { request ->
            val wanted = (request.json()["segments"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            val answer = wanted.map { segment ->
                val sids = (segment["passengers"] as? List<*>).orEmpty().filterIsInstance<String>()
                bookings.all.forEach { b -> b.checkinOrNull()?.get(segment["id"])?.keys?.removeAll(sids.toSet()) }
                mapOf("id" to segment["id"], "faultRefusedPassengers" to emptyList<Any>())
            }
            bookings.all.filter { it.checkinOrNull() != null }.forEach { it.extras["boardingPasses"] = boardingPasses(it) }
            Reply.ok(if (request.query["upgrade"] == "true") mapOf("segments" to answer) else emptyMap<String, Any>())
        }

        backend.route("PUT", "checkin/boarding-pass-all") { request ->
            val wanted = (request.json()["segments"] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
            val data = wanted.mapNotNull { segment ->
                val booking = find((segment["bookingIdentifier"] as? String).orEmpty(), (segment["lastName"] as? String).orEmpty())
                val sids = (segment["passengers"] as? List<*>).orEmpty().filterIsInstance<String>()
                @Suppress("UNCHECKED_CAST")
                (booking?.extras?.get("boardingPasses") as? List<Map<String, Any?>>)?.firstOrNull { group ->
                    ((group["segments"] as List<Map<String, Any?>>).first()["segment"] as Map<*, *>)["id"] == segment["id"] }
                    ?.let { group -> group + ("boardingPasses" to (group["boardingPasses"] as List<Map<String, Any?>>).filter { it["id"] in sids }) }
            }
            Reply.ok(mapOf("data" to data, "upgrades" to emptyList<Any>()))
        }
    }

    /** A booking by its code or one of its tickets, whose passengers include [lastName]. */
    fun find(identifier: String, lastName: String): StoredBooking? = bookings.all.firstOrNull { b ->
        (b.rloc.equals(identifier, ignoreCase = true) || b.passengers.indices.any { ticket(b, it) == identifier }) &&
            b.passengers.any { (it["lastName"] as? String).equals(lastName, ignoreCase = true) }
    }

    fun segmentId(booking: StoredBooking, index: Int) = "${booking.rloc}-S${index + 1}"

    fun sid(booking: StoredBooking, index: Int) = "${booking.rloc}-P${index + 1}"

    /** The passenger's ticket: the one booked, or one made from the booking code and the place. */
    fun ticket(booking: StoredBooking, index: Int): String = booking.passengers[index]["ticketNumber"] as? String
        ?: "298" + (abs(booking.rloc.hashCode()) % 1_000_000).toString().padStart(6, '0') + (index + 1).toString().padStart(4, '0')

    private fun upgradeTarget(request: Request): Pair<StoredBooking, Int>? {
        val ticket = request.query["ticket"].orEmpty()
        val booking = bookings.all.firstOrNull { b -> b.passengers.indices.any { ticket(b, it) == ticket } } ?: return null
        val index = booking.segments.indices.firstOrNull { segmentId(booking, it) == request.query["segmentId"] } ?: return null
        return booking to index
    }

    /** "segmentId/ticket" of each ticket moved to business. */
    @Suppress("UNCHECKED_CAST")
    fun upgraded(booking: StoredBooking): MutableSet<String> =
        booking.extras.getOrPut("upgraded") { mutableSetOf<String>() } as MutableSet<String>

    /** An upgrade offer for each ticket on each flight, bought once paid. */
    private fun upgrades(booking: StoredBooking, root: String) = booking.segments.indices.flatMap { index ->
        booking.passengers.indices.map { i ->
            val id = segmentId(booking, index)
            mapOf("ticketNumber" to ticket(booking, i), "flightNumber" to booking.segments[index]["flightNumber"],
                "link" to "$root/upgrade?segmentId=$id&ticket=${ticket(booking, i)}", "title" to "Business class",
                "text" to "Fly business on this flight", "segmentId" to id,
                "status" to if ("$id/${ticket(booking, i)}" in upgraded(booking)) "bought" else "available")
        }
    }

    /** The seats taken at check-in: segment id to passenger sid to seat. */
    @Suppress("UNCHECKED_CAST")
    fun checkin(booking: StoredBooking): MutableMap<String, MutableMap<String, String>> =
        booking.extras.getOrPut("checkin") { mutableMapOf<String, MutableMap<String, String>>() } as MutableMap<String, MutableMap<String, String>>

    @Suppress("UNCHECKED_CAST")
    private fun StoredBooking.checkinOrNull() = extras["checkin"] as? MutableMap<String, MutableMap<String, String>>

    private fun freeSeat(taken: Collection<String>) =
        (10 downTo 2).flatMap { y -> "ABCDEF".map { "$y$it" } }.first { it !in taken }

    /** Check-in opens 30 hours before departure and closes 45 minutes before it. */
    private fun segment(booking: StoredBooking, index: Int): Map<String, Any?> {
        val s = booking.segments[index]
        val departure = LocalDateTime.parse(s["departureTime"] as String)
        val now = LocalDateTime.now()
        val open = now.isAfter(departure.minusHours(30)) && now.isBefore(departure.minusMinutes(45))
        val number = s["flightNumber"] as String
        val business = upgraded(booking).any { it.startsWith(segmentId(booking, index) + "/") }
        return mapOf(
            "id" to segmentId(booking, index), "aircompanyCode" to "UT", "flightNumber" to number, "flightNumberFull" to "UT$number",
            "departureTime" to s["departureTime"], "departurePortCode" to s["departurePortCode"], "departureCityCode" to s["departureCityCode"],
            "departurePortName" to s["departurePortName"], "departureCityName" to s["departureCityName"], "departureCityUtcOffset" to "+03:00",
            "arrivalTime" to s["arrivalTime"], "arrivalPortCode" to s["arrivalPortCode"], "arrivalCityCode" to s["arrivalCityCode"],
            "arrivalPortName" to s["arrivalPortName"], "arrivalCityName" to s["arrivalCityName"],
            "checkInClosing" to departure.minusMinutes(40).toString() + ":00", "webCheckInOpen" to open, "checkInOpen" to open,
            "webCheckInOpening" to departure.minusHours(30).toString() + ":00", "webCheckInClosing" to departure.minusMinutes(45).toString() + ":00",
            "flightTime" to s["duration"], "passengerDocumentRequiredFields" to listOf("type", "number", "birthDate", "gender", "firstName", "lastName"),
            "isVisaRequired" to false, "isPassengerDocumentRequiredFieldsLatinicOnly" to false,
            "isPassengerVisaDocumentRequiredFieldsLatinicOnly" to false, "subclass" to if (business) "C" else "Y",
            "subclassName" to if (business) "Business" else "Economy",
            "vehicleName" to s["vehicleName"], "vehicleDetailUrl" to null,
            "marketingFlights" to mapOf("flight" to listOf(mapOf("aircompanyCode" to "ЮТ", "flightNumber" to number)))
        )
    }

    private fun passengers(booking: StoredBooking, segmentIndex: Int): List<Map<String, Any?>> {
        val seats = checkin(booking)[segmentId(booking, segmentIndex)].orEmpty()
        return booking.passengers.mapIndexed { index, p ->
            val document = p["document"] as? Map<*, *>
            val category = when ((p["id"] as? String).orEmpty().take(3)) { "CHD" -> "child"; "INF" -> "infant"; else -> "adult" }
            mapOf(
                "id" to sid(booking, index), "id2" to "${booking.rloc}-U${index + 1}", "firstName" to p["firstName"], "lastName" to p["lastName"],
                "category" to category, "checkInStatus" to if (sid(booking, index) in seats) "checked" else "not_checked",
                "ticketNumber" to ticket(booking, index), "seatNumber" to seats[sid(booking, index)], "seatStatus" to null,
                "isDocumentRequired" to true, "parentId" to null, "ffpRemarks" to p["ffCardNumber"], "birthDate" to p["birthday"],
                "passengerDocument" to document?.let {
                    mapOf("documentInfo" to dictionaries.documentTypes.firstOrNull { type -> type["doctypeCode"] == it["type"] }, "firstName" to p["firstName"], "lastName" to p["lastName"],
                        "gender" to p["gender"], "birthDate" to p["birthday"], "nationalityCode" to it["country"],
                        "number" to it["number"], "issueCountryCode" to it["country"], "expiryDate" to it["expirationDate"])
                }
            )
        }
    }

    /** Boarding passes of the checked-in passengers, one group a segment, in the shape of boarding-pass-all's data. */
    private fun boardingPasses(booking: StoredBooking): List<Map<String, Any?>> = booking.segments.indices.mapNotNull { index ->
        val seats = checkin(booking)[segmentId(booking, index)].orEmpty()
        if (seats.isEmpty()) return@mapNotNull null
        val s = booking.segments[index]
        val departure = LocalDateTime.parse(s["departureTime"] as String)
        val passes = booking.passengers.indices.filter { sid(booking, it) in seats }.map { i ->
            val p = booking.passengers[i]
            mapOf("id" to sid(booking, i), "parentId" to null, "success" to true, "message" to null, "boardingPass" to mapOf(
                "barcode2dMsg" to "M1${p["lastName"]}/${p["firstName"]} E${booking.rloc} ${s["departurePortCode"]}${s["arrivalPortCode"]}UT ${s["flightNumber"]} ${seats[sid(booking, i)]}",
                "pnr" to booking.rloc, "departurePortCodeLat" to s["departurePortCode"], "arrivalPortCodeLat" to s["arrivalPortCode"],
                "departurePortName" to s["departurePortName"], "arrivalPortName" to s["arrivalPortName"],
                "departureCityName" to s["departureCityName"], "arrivalCityName" to s["arrivalCityName"], "arrivalCityUtcOffset" to "+03:00",
                "passengerFullName" to "${p["lastName"]} ${p["firstName"]}", "passengerLastName" to p["lastName"],
                "passengerDocumentNumber" to (p["document"] as? Map<*, *>)?.get("number"), "firstSeatNumberLat" to seats[sid(booking, i)],
                "luggageWeight" to 23, "departureTimeActual" to s["departureTime"],
                "boardingOpenTime" to departure.minusMinutes(40).toString() + ":00", "boardingCloseTime" to departure.minusMinutes(20).toString() + ":00",
                "airlineLat" to "UT", "flightNumber" to s["flightNumber"], "gate" to (1 + index).toString(),
                "eticketNumber" to ticket(booking, i) + "/1", "boardingPassServiceType" to "standard"))
        }
        mapOf("boardingPasses" to passes,
            "segments" to listOf(mapOf("rloc" to booking.rloc, "segment" to segment(booking, index), "passengers" to passengers(booking, index))))
    }
}
