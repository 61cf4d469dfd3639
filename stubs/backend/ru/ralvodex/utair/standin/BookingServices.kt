// Stand-in for the backend's extra services of a booking being assembled (booking/offers) and its
// seat maps (scheme/booking): meals, baggage, insurance and seats worked out from the chosen
// offers, which the session keeps for the seat map as the real backend does. Also the services of
// a stored order (services/{order|boarding|checkin|booking}): offered from its segments, added to
// the order unpaid, and moved to the order's bought services once a test marks the payment paid.
package ru.ralvodex.utair.standin

class BookingServices(backend: StandInBackend, private val flights: Flights, private val bookings: Bookings) {

    /** The offer ids last asked for services, by session token (scheme/booking has no parameters). */
    val offersBySession: MutableMap<String, List<String>> = mutableMapOf()

    init {
        backend.route("GET", "booking/offers") { request ->
            val offerIds = listOfNotNull(request.query["outboundOfferId"], request.query["returnOfferId"])
            val unknown = offerIds.filter { it !in flights.offers }
            if (offerIds.isEmpty() || unknown.isNotEmpty()) {
                return@route Reply.error(404, "OfferNotFound", "The offer is no longer available")
            }
            offersBySession[request.token!!] = offerIds
            val segments = offerIds.map { segmentOf(it) }
            Reply.ok(mapOf(
                "orderId" to null,
                // The offers name no passengers: baggage is offered to every id a booking may have;
                // the insurance to each passenger the offer was priced for.
                "services" to services(segments.size, listOf("ADT", "CHD").flatMap { c -> (1..9).map { "$c$it" } },
                    flights.offers[offerIds.first()]!!["passengers"] as Int),
                "servicesDisableReasons" to emptyList<Any>(),
                "segments" to segments.mapIndexed { index, segment ->
                    mapOf("ak" to "UT", "oak" to "UT", "flight_number" to segment["flightNumber"],
                        "departure_date" to segment["departureTime"], "arrival_date" to segment["arrivalTime"],
                        "class" to "Y", "clazz" to "Y", "rbd" to "Y", "direction" to if (index == 0) "TO" else "BACK")
                },
                "products" to offerIds.map { mapOf("fare_code" to "YOW", "marketing_fare_code2" to flights.offers[it]!!["fareName"].toString().uppercase()) },
                "upgrades" to emptyList<Any>()
            ))
        }
        backend.route("GET", "scheme/booking") { request ->
            val offerIds = offersBySession[request.token] ?: return@route Reply.error(400, "OfferNotFound", "No offer chosen")
            Reply.ok(mapOf("segments" to offerIds.indices.map { index ->
                mapOf("segmentIndex" to index,
                    "legend" to listOf(mapOf("status" to "occupied", "title" to "Occupied"), mapOf("status" to "standard", "title" to "Standard")),
                    "cabins" to listOf(mapOf("id" to 1, "maxX" to 6, "maxY" to ROWS, "places" to places(index))))
            }))
        }
        orderRoutes(backend)
        // The meal photos the complects name (imageFullPath, imagePreviewPath): plain placeholders.
        backend.route("GET", "static/meal/{file}", guarded = false) { request ->
            val path = "static/meal/${request.params["file"]}"
            val named = complects().any { it["imageFullPath"] == path || it["imagePreviewPath"] == path }
            if (named) Reply.ok(placeholderPng(if (path.contains("fish")) 0x3F7FBF else 0xBF7F3F)) else null
        }
    }

    /** A 64x64 PNG of one colour. */
    private fun placeholderPng(rgb: Int): ByteArray {
        val image = java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, rgb)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    /**
     * Services of a stored order: GET answers what its segments offer (rloc and a passenger's last
     * name must match); POST adds services to the order unpaid (count 0 removes one, confirm alone
     * takes the price as it stands) and answers the price to pay.
     */
    private fun orderRoutes(backend: StandInBackend) {
        backend.route("GET", "services/{flow}") { request ->
            val booking = bookings.byRloc(request.query["rloc"].orEmpty())?.takeIf { b ->
                b.passengers.any { (it["lastName"] as? String).equals(request.query["lastName"], ignoreCase = true) }
            } ?: return@route Reply.error(404, "BookingNotFound", "No booking with this code and name")
            Reply.ok(mapOf(
                "orderId" to booking.orderId,
                "services" to services(booking.segments.size, Orders.passengerIds(booking), booking.passengers.size),
                "servicesDisableReasons" to emptyList<Any>(),
                "segments" to booking.segments.mapIndexed { index, segment ->
                    mapOf("ak" to "UT", "oak" to "UT", "flight_number" to segment["flightNumber"],
                        "departure_date" to segment["departureTime"], "arrival_date" to segment["arrivalTime"],
                        "class" to "Y", "clazz" to "Y", "rbd" to "Y", "direction" to if (index == 0) "TO" else "BACK")
                },
                "products" to listOf(mapOf("fare_code" to "YOW", "marketing_fare_code2" to "STANDARD")),
                "upgrades" to emptyList<Any>()
            ))
        }
        backend.route("POST", "services/{flow}") { request ->
            val body = request.json()
            val booking = (body["orderId"] as? String)?.let(bookings::byOrderId)
                ?: return@route Reply.error(404, "BookingNotFound", "The order is not known")
            val pending = pending(booking)
            @Suppress("UNCHECKED_CAST")
            for (service in (body["services"] as? List<Map<String, Any?>>).orEmpty()) {
                val count = (service["count"] as? Double)?.toInt() ?: 1
                if (price(service["id"] as? String) == null) return@route Reply.error(400, "ServicesNotFound", "No such service")
                if (count == 0) pending.removeAll { it["id"] == service["id"] }
                else pending += mapOf("id" to service["id"], "passengerId" to service["passengerId"],
                    "segmentId" to service["segmentId"], "seatNumber" to service["seatNumber"], "count" to count)
            }
            val price = pending.sumOf { (price(it["id"] as String?) ?: 0) * (it["count"] as Int) }.toDouble()
            Reply.ok(mapOf("confirmedPrice" to price, "priceChanged" to false, "orderId" to booking.orderId, "rloc" to booking.rloc,
                "lastName" to booking.passengers.first()["lastName"], "processedServices" to pending, "servicesPrice" to price))
        }
    }

    /** The services added to [booking] and not paid yet. */
    @Suppress("UNCHECKED_CAST")
    fun pending(booking: StoredBooking): MutableList<Map<String, Any?>> =
        booking.extras.getOrPut(PENDING) { mutableListOf<Map<String, Any?>>() } as MutableList<Map<String, Any?>>

    /** What the bank does when the services of [booking] are paid: they join its bought services. */
    @Suppress("UNCHECKED_CAST")
    fun markServicesPaid(booking: StoredBooking) {
        booking.extras["services"] = (booking.extras["services"] as? List<Map<String, Any?>>).orEmpty() + pending(booking)
        pending(booking).clear()
    }

    /**
     * Bought services ({id, passengerId, segmentId, seatNumber, count}) in the shape an order
     * carries them: the offered complects, each bound to its passenger and segment, by service.
     */
    fun asOrderServices(bought: List<Map<String, Any?>>): Map<String, Any?> {
        val offered = services(1)
        return offered.mapValues { (type, service) ->
            if (service !is Map<*, *>) return@mapValues service
            val complects = bought.mapNotNull { b ->
                complects().firstOrNull { it["id"] == b["id"] && it["type2"] == type }
                    ?.let { it + mapOf("passengerId" to b["passengerId"], "segmentId" to b["segmentId"], "seatNumber" to b["seatNumber"]) }
            }
            if (complects.isEmpty()) null
            else service + ("content" to listOf(mapOf("code" to type.uppercase(), "nameRu" to service["description"], "complects" to complects)))
        }
    }

    private fun complects(): List<Map<*, *>> = services(1).values.filterIsInstance<Map<*, *>>()
        .flatMap { (it["content"] as List<*>).flatMap { group -> (group as Map<*, *>)["complects"] as List<*> } }
        .map { it as Map<*, *> }

    /** The price of a complect of the services offered, by its id. */
    fun price(complectId: String?): Int? = complects().firstOrNull { it["id"] == complectId }?.get("priceRu") as Int?

    /** The service type (meal, baggage, insurance, seat) of a complect offered, by its id. */
    fun type(complectId: String?): String? = complects().firstOrNull { it["id"] == complectId }?.get("type2") as String?

    private fun segmentOf(offerId: String): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        return flights.offers[offerId]!!["segment"] as Map<String, Any?>
    }

    /** Rows 1-5, seats A-F; every third seat is taken; row 1 is the exit row and costs more (rate: the seat complect's price). */
    private fun places(segment: Int) = (1..ROWS).flatMap { row ->
        "ABCDEF".mapIndexed { x, letter ->
            val number = "$row$letter"
            mapOf("x" to x, "y" to row - 1, "seatNumber" to number, "serviceId" to if (row == 1) "SEAT-EXIT" else "SEAT-STD",
                "rate" to if (row == 1) 900 else 300, "props" to if (row == 1) listOf("exit") else listOf("availableForChild"),
                "occupied" to ((row + x + segment) % 3 == 0), "gender" to null)
        }
    }

    private fun complect(id: String, type2: String, rfisc: String?, name: String, price: Int, extra: Map<String, Any?> = emptyMap()) = mapOf(
        "id" to id, "type" to type2, "type2" to type2, "rfisc" to rfisc, "priceRu" to price, "priceBeforeDiscount" to price,
        "discount" to 0, "discountPercent" to 0, "complectNameEn" to name, "complectNameRu" to name,
        "complectName" to mapOf("text" to name, "comment" to ""), "imageFullPath" to null, "imagePreviewPath" to null,
        "maxCount" to 1, "applicability" to mapOf("segments" to listOf("ALL"), "passengers" to listOf("ALL")),
        "defaultApplicability" to null, "ingredients" to emptyList<Any>(), "descriptionRu" to null,
        "segmentId" to null, "passengerId" to null, "order" to 1, "freetext" to null) + extra

    private fun baggage(segmentCount: Int, passengerIds: List<String>) = mapOf("applicability" to mapOf(
        "segments" to if (segmentCount > 1) listOf("TO", "BACK") else listOf("TO"), "passengers" to passengerIds))

    private fun service(description: String, groups: List<Map<String, Any?>>) = mapOf(
        "description" to description, "primaryDescription" to description, "info" to description,
        "content" to groups, "included" to null)

    /**
     * The services offered on [segmentCount] segments. Baggage is sold by direction (TO, BACK) and
     * names its passengers ([passengerIds]); the other services apply to all. The insurance's
     * maxCount is [insured], the passengers it covers: the app shows maxCount times its price, and
     * booking/create and an order's services charge one insurance per passenger.
     */
    private fun services(segmentCount: Int, passengerIds: List<String> = listOf("ALL"), insured: Int = 1): Map<String, Any?> = mapOf(
        "meal" to service("Meals on board", listOf(mapOf("code" to "MEAL1", "nameRu" to "Hot meals", "complects" to listOf(
            complect("MEAL-CHICKEN", "meal", "0B3", "Chicken and rice", 450, mapOf(
                "imageFullPath" to "static/meal/chicken.png", "imagePreviewPath" to "static/meal/chicken-s.png",
                "ingredients" to listOf(mapOf("titleRu" to "Chicken", "descriptionRu" to "Grilled chicken", "extraDescriptionRu" to "",
                    "titleEn" to "Chicken", "descriptionEn" to "Grilled chicken", "extraDescriptionEn" to "")))),
            complect("MEAL-FISH", "meal", "0B4", "Fish and potatoes", 550, mapOf(
                "imageFullPath" to "static/meal/fish.png", "imagePreviewPath" to "static/meal/fish-s.png"))
        )))),
        "baggage" to service("Extra baggage", listOf(mapOf("code" to "BAG", "nameRu" to "Baggage", "complects" to listOf(
            complect("BAG-23", "baggage", "0C3", "Baggage 23 kg", 1500, baggage(segmentCount, passengerIds)),
            complect("BAG-32", "baggage", "0C4", "Baggage 32 kg", 2500, baggage(segmentCount, passengerIds))
        )))),
        "insurance" to service("Travel insurance", listOf(mapOf("code" to "INS", "nameRu" to "Insurance", "complects" to listOf(
            complect("INS-MED", "insurance", null, "Medical insurance", 300, mapOf("descriptionRu" to mapOf(
                "packageName" to "Medical", "packageType" to "medical", "insuranceSum" to 1000000, "currency" to "RUB",
                "ofertaUrl" to "http://127.0.0.1/insurance/oferta", "insuranceRulesUrl" to "http://127.0.0.1/insurance/rules"),
                "maxCount" to insured))
        )))),
        "seat" to service("Seat choice", listOf(mapOf("code" to "SEAT", "nameRu" to "Seats", "complects" to listOf(
            complect("SEAT-STD", "seat", "0B5", "Standard seat", 300),
            complect("SEAT-EXIT", "seat", "0B6", "Exit row seat", 900)
        )))),
        "links" to emptyList<Any>()
    )

    companion object {
        const val ROWS = 5

        /** Extras key: the services added to an order and not paid yet (MutableList of maps). */
        const val PENDING = "pendingServices"
    }
}
