// Stand-in for the backend's extra services of a booking being assembled (booking/offers) and its
// seat maps (scheme/booking): meals, baggage, insurance and seats worked out from the chosen
// offers, which the session keeps for the seat map as the real backend does.
package ru.ralvodex.utair.standin

class BookingServices(backend: StandInBackend, private val flights: Flights) {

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
                "services" to services(segments.size),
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
    }

    /** The price of a complect of the services offered, by its id. */
    fun price(complectId: String?): Int? = services(1).values.filterIsInstance<Map<*, *>>()
        .flatMap { (it["content"] as List<*>).flatMap { group -> (group as Map<*, *>)["complects"] as List<*> } }
        .map { it as Map<*, *> }.firstOrNull { it["id"] == complectId }?.get("priceRu") as Int?

    private fun segmentOf(offerId: String): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        return flights.offers[offerId]!!["segment"] as Map<String, Any?>
    }

    /** Rows 1-5, seats A-F; every third seat is taken; row 1 is the exit row and costs more. */
    private fun places(segment: Int) = (1..ROWS).flatMap { row ->
        "ABCDEF".mapIndexed { x, letter ->
            val number = "$row$letter"
            mapOf("x" to x, "y" to row - 1, "seatNumber" to number, "serviceId" to if (row == 1) "SEAT-EXIT" else "SEAT-STD",
                "rate" to null, "props" to if (row == 1) listOf("exit") else listOf("availableForChild"),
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

    private fun service(description: String, groups: List<Map<String, Any?>>) = mapOf(
        "description" to description, "primaryDescription" to description, "info" to description,
        "content" to groups, "included" to null)

    private fun services(segmentCount: Int): Map<String, Any?> = mapOf(
        "meal" to service("Meals on board", listOf(mapOf("code" to "MEAL1", "nameRu" to "Hot meals", "complects" to listOf(
            complect("MEAL-CHICKEN", "meal", "0B3", "Chicken and rice", 450, mapOf(
                "imageFullPath" to "static/meal/chicken.png", "imagePreviewPath" to "static/meal/chicken-s.png",
                "ingredients" to listOf(mapOf("titleRu" to "Chicken", "descriptionRu" to "Grilled chicken", "extraDescriptionRu" to "",
                    "titleEn" to "Chicken", "descriptionEn" to "Grilled chicken", "extraDescriptionEn" to "")))),
            complect("MEAL-FISH", "meal", "0B4", "Fish and potatoes", 550, mapOf(
                "imageFullPath" to "static/meal/fish.png", "imagePreviewPath" to "static/meal/fish-s.png"))
        )))),
        "baggage" to service("Extra baggage", listOf(mapOf("code" to "BAG", "nameRu" to "Baggage", "complects" to listOf(
            complect("BAG-23", "baggage", "0C3", "Baggage 23 kg", 1500 * segmentCount),
            complect("BAG-32", "baggage", "0C4", "Baggage 32 kg", 2500 * segmentCount)
        )))),
        "insurance" to service("Travel insurance", listOf(mapOf("code" to "INS", "nameRu" to "Insurance", "complects" to listOf(
            complect("INS-MED", "insurance", null, "Medical insurance", 300, mapOf("descriptionRu" to mapOf(
                "packageName" to "Medical", "packageType" to "medical", "insuranceSum" to 1000000, "currency" to "RUB",
                "ofertaUrl" to "http://127.0.0.1/insurance/oferta", "insuranceRulesUrl" to "http://127.0.0.1/insurance/rules")))
        )))),
        "seat" to service("Seat choice", listOf(mapOf("code" to "SEAT", "nameRu" to "Seats", "complects" to listOf(
            complect("SEAT-STD", "seat", "0B5", "Standard seat", 300),
            complect("SEAT-EXIT", "seat", "0B6", "Exit row seat", 900)
        )))),
        "links" to emptyList<Any>()
    )

    companion object {
        const val ROWS = 5
    }
}
