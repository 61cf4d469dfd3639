// Stand-in for the backend's orders (trips): the user's orders (account/profile/orders), the full
// details of orders the app knows (booking/ticket) and the itinerary e-mail (booking/itinerary/send),
// all read from the shared store of bookings.
package ru.ralvodex.utair.standin

import java.time.LocalDateTime

class Orders(backend: StandInBackend, private val bookings: Bookings, private val services: BookingServices) {

    /** The itineraries "sent": (e-mail, rloc), in order. */
    val itinerariesSent: MutableList<Pair<String, String>> = mutableListOf()

    init {
        backend.route("POST", "account/profile/orders") { request ->
            val userId = request.session?.userId
                ?: return@route Reply.error(401, "InvalidAuthToken", "Sign in to see your orders")
            val mine = bookings.all.filter { it.userId == userId }
            Reply.ok(mapOf("total" to mine.size, "orders" to mine.map { profileOrder(it) }))
        }
        // Body {"orders":[{"rloc","lastName","justOrdered"}]}: the orders whose code and a
        // passenger's last name match; unknown ones are left out.
        backend.route("POST", "booking/ticket") { request ->
            @Suppress("UNCHECKED_CAST")
            val asked = (request.json()["orders"] as? List<Map<String, Any?>>).orEmpty()
            val found = asked.mapNotNull { find(it["rloc"] as? String, it["lastName"] as? String) }.distinct()
            Reply.ok(mapOf("orderList" to found.map { order(it) }))
        }
        backend.route("GET", "booking/itinerary/send") { request ->
            val email = request.query["email"].orEmpty()
            val booking = bookings.byRloc(request.query["rloc"].orEmpty())
            when {
                booking == null -> Reply.error(404, "BookingNotFound", "No booking with this code")
                !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email) -> Reply.error(400, "InvalidEmail", "The e-mail address is not valid")
                else -> {
                    itinerariesSent += email to booking.rloc
                    Reply.ok(emptyMap<String, Any?>())
                }
            }
        }
    }

    fun find(rloc: String?, lastName: String?): StoredBooking? {
        val booking = bookings.byRloc(rloc?.substringBefore('/') ?: return null) ?: return null
        return booking.takeIf { b -> b.passengers.any { (it["lastName"] as? String).equals(lastName, ignoreCase = true) } }
    }

    /** The ticket number of each passenger, issued once per booking and kept in its extras. */
    @Suppress("UNCHECKED_CAST")
    fun ticketNumbers(booking: StoredBooking): List<String> =
        booking.extras.getOrPut(TICKETS) {
            val base = booking.orderId.filter { it.isDigit() }.padStart(6, '0')
            booking.passengers.indices.map { "298${base}${(it + 1).toString().padStart(4, '0')}" }
        } as List<String>

    private fun profileOrder(booking: StoredBooking) = mapOf(
        "orderId" to booking.orderId, "rloc" to booking.rloc, "lastName" to booking.passengers.firstOrNull()?.get("lastName"),
        "ticketType" to ticketType(booking), "success" to true, "text" to null,
        "departurePoint" to booking.segments.firstOrNull()?.get("departureCityName"),
        "arrivalDate" to booking.segments.lastOrNull()?.get("arrivalTime"),
        "ticketsActive" to ticketNumbers(booking).map { mapOf("docno" to it) },
        "segments" to segments(booking).map { it + ("fullFlightNumber" to "${it["aircompanyCode"]}${it["flightNumber"]}") }
    )

    private fun order(booking: StoredBooking) = mapOf(
        "orderId" to booking.orderId, "rloc" to booking.rloc, "ticketType" to ticketType(booking),
        "currentSegmentId" to segments(booking).firstOrNull()?.get("internalId"),
        "ticketsActive" to ticketNumbers(booking).map { mapOf("docno" to it) },
        "segments" to segments(booking),
        "passengers" to booking.passengers.mapIndexed { i, p ->
            mapOf("passengerId" to passengerIds(booking)[i], "firstName" to p["firstName"], "lastName" to p["lastName"],
                "secondName" to p["middleName"],
                "birthday" to (p["birthDate"] as? String)?.let { if (it.length == 10) "${it}T00:00:00" else it }, "docno" to ticketNumbers(booking)[i])
        },
        "success" to true, "text" to null,
        "offers" to segments(booking).map { offer(booking, it) }.distinct(),
        "services" to (booking.extras["services"] as? List<Map<String, Any?>>)?.let(services::asOrderServices),
        "serviceSellDisable" to !booking.paid
    )

    private fun ticketType(booking: StoredBooking) = if (segments(booking).any { it["direction"] == "BACK" }) "RT" else "OW"

    /**
     * The booking's segments as an order shows them: a segment that starts where the first one
     * ends and goes back is BACK; web check-in is open from 24 hours to 40 minutes before departure.
     */
    private fun segments(booking: StoredBooking): List<Map<String, Any?>> {
        val first = booking.segments.firstOrNull() ?: return emptyList()
        val now = LocalDateTime.now()
        return booking.segments.mapIndexed { i, s ->
            val departure = LocalDateTime.parse(s["departureTime"] as String)
            val back = i > 0 && s["arrivalCityCode"] == first["departureCityCode"]
            mapOf(
                "departurePortCode" to s["departurePortCode"], "departurePortName" to s["departurePortName"],
                "departureCityCode" to s["departureCityCode"], "departureCityName" to s["departureCityName"],
                "departureTime" to s["departureTime"],
                "arrivalPortCode" to s["arrivalPortCode"], "arrivalPortName" to s["arrivalPortName"],
                "arrivalCityCode" to s["arrivalCityCode"], "arrivalCityName" to s["arrivalCityName"],
                "arrivalTime" to s["arrivalTime"],
                "checkInIsOpen" to (now.isAfter(departure.minusHours(24)) && now.isBefore(departure.minusMinutes(40))),
                "checkInClosing" to normalize(departure.minusMinutes(40)),
                "aircompanyCode" to (s["aircompanyCode"] ?: "UT"), "flightNumber" to s["flightNumber"],
                "direction" to if (back) "BACK" else "TO", "internalId" to (s["id"] ?: "S${i + 1}"),
                "duration" to s["duration"], "standby" to (s["standby"] ?: false), "standbyText" to s["standbyText"]
            )
        }
    }

    private fun offer(booking: StoredBooking, segment: Map<String, Any?>): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        val fare = booking.extras["fare"] as? Map<String, Any?> ?: emptyMap()
        return mapOf(
            "marketingFareId" to (fare["marketingFareId"] ?: "MF2"),
            "marketingFareCode" to (fare["marketingFareCode"] ?: "Standard"),
            "marketingFareCode2" to (fare["marketingFareCode2"] ?: "STANDARD"),
            "fareCode" to (fare["fareCode"] ?: "Y${segment["direction"]}"),
            "fareServices" to ((fare["fareServices"] as? List<*>)?.map { s ->
                // The order's fare services take showForCollapsed where the search's take collapsed.
                (s as Map<*, *>).entries.associate { (k, v) -> (if (k == "collapsed") "showForCollapsed" else k) to v }
            } ?: emptyList<Any>())
        )
    }

    companion object {
        /** A time as the API writes it: to the second, seconds always given. */
        fun normalize(time: LocalDateTime) = time.withNano(0).toString().let { if (it.length == 16) "$it:00" else it }

        /** ADT1, ADT2, CHD1...: each passenger's category code and place among those of that category. */
        fun passengerIds(booking: StoredBooking): List<String> {
            fun code(p: Map<String, Any?>) = when (p["category"]) { "child", "CHD" -> "CHD"; "infant", "INF" -> "INF"; else -> "ADT" }
            return booking.passengers.mapIndexed { i, p -> code(p) + booking.passengers.take(i + 1).count { code(it) == code(p) } }
        }

        /** Extras key: the passengers' ticket numbers, in passenger order (List<String>). */
        const val TICKETS = "ticketNumbers"
    }
}
