// Stand-in for the backend's checkout and payment of a new booking: promo codes
// (account/promo/check), booking/create (which stores the booking in the shared store),
// booking/payment/method, booking/payment/start, the card page (pay/{orderId}, which keeps a
// signed-in payer's card when asked), booking/verify and the payment trackers (of a booking and of
// an order's added services).
package ru.ralvodex.utair.standin

class BookingCheckout(private val backend: StandInBackend, private val flights: Flights,
                      private val services: BookingServices, private val bookings: Bookings, private val profiles: Profiles) {

    /** Promo codes the stand-in knows: code to percent off the ticket price. */
    val promoCodes: MutableMap<String, Int> = mutableMapOf("SPRING10" to 10)

    /** The order each session last created or chose to pay (the payment calls carry no order id). */
    val orderBySession: MutableMap<String, String> = mutableMapOf()

    /**
     * What the fares rose by since the search (the carrier's change, which a test sets): the next
     * booking/create costs that much more and answers priceChanged, until it is confirmed.
     */
    var fareRise: Int = 0

    /** The payment method each order was given, by order id. */
    val methods: MutableMap<String, String> = mutableMapOf()

    init {
        backend.route("PUT", "account/promo/check") { request ->
            val body = request.json()
            val code = (body["code"] as? String).orEmpty()
            val percent = promoCodes[code.uppercase()]
                ?: return@route Reply.error(400, "UserInputValidationError", "The promo code $code is not valid")
            // Each part sent is answered: the code takes its percent off the tickets, the services
            // and the insurance (transactionData.services, told apart by complect) keep their price.
            @Suppress("UNCHECKED_CAST")
            val sent = ((body["transactionData"] as? Map<String, Any?>)?.get("services") as? List<Map<String, Any?>>).orEmpty()
                .groupBy { services.type(it["id"] as? String) == "insurance" }
                .mapValues { (_, list) -> list.sumOf { ((it["price"] as? Double) ?: 0.0) * ((it["count"] as? Double) ?: 1.0) } }
            val parts = mapOf("tickets" to part((body["ticketPrice"] as? Double) ?: 0.0, percent),
                "services" to part(sent[false] ?: 0.0, 0), "insurance" to part(sent[true] ?: 0.0, 0))
            Reply.ok(parts + mapOf("finalPrice" to parts.values.sumOf { it?.get("finalPrice") as Double? ?: 0.0 },
                "discount" to parts.values.sumOf { it?.get("discount") as Double? ?: 0.0 }, "type" to "percent", "name" to code,
                "reusable" to true, "code" to code))
        }
        backend.route("POST", "booking/create") { request ->
            val body = request.json()
            @Suppress("UNCHECKED_CAST")
            val passengers = body["passengers"] as? List<Map<String, Any?>>
            if (passengers == null) {
                // The confirmation of a changed price names no booking: it is the session's last one.
                val booking = orderBySession[request.token]?.let(bookings::byOrderId)
                    ?: return@route Reply.error(404, "BookingNotFound", "There is no booking to confirm")
                booking.extras.remove(PRICE_CHANGED)
                return@route Reply.ok(createReply(booking))
            }
            val offerIds = services.offersBySession[request.token]
                ?: return@route Reply.error(400, "OfferNotFound", "The offer is no longer available")
            if (passengers.isEmpty()) return@route Reply.error(400, "ValidationError", "No passengers")
            @Suppress("UNCHECKED_CAST")
            val contacts = body["customerContacts"] as? Map<String, Any?> ?: emptyMap()
            val bought = passengers.flatMap { passenger ->
                @Suppress("UNCHECKED_CAST")
                (passenger["services"] as? List<Map<String, Any?>>).orEmpty().flatMap { service ->
                    @Suppress("UNCHECKED_CAST")
                    (service["segments"] as? List<Map<String, Any?>>).orEmpty().map { segment ->
                        mapOf("id" to service["id"], "passengerId" to passenger["id"],
                            "segmentId" to (segment["id"] as? List<*>)?.joinToString(","),
                            "seatNumber" to segment["seatNumber"], "count" to ((segment["count"] as? Double)?.toInt() ?: 1))
                    }
                }
            }
            val servicesPrice = bought.sumOf { (services.price(it["id"] as String?) ?: 0) * (it["count"] as Int) }
            val ticketsPrice = offerIds.sumOf { (flights.offers[it]!!["totalPrice"] as Int) } + fareRise
            val (rloc, orderId) = bookings.nextIds()
            @Suppress("UNCHECKED_CAST")
            val booking = StoredBooking(rloc, orderId,
                segments = offerIds.map { flights.offers[it]!!["segment"] as Map<String, Any?> },
                passengers = passengers.map { passenger ->
                    mapOf("id" to passenger["id"], "firstName" to passenger["firstName"], "lastName" to passenger["lastName"],
                        "secondName" to passenger["secondName"], "birthDate" to passenger["birthday"], "gender" to passenger["gender"],
                        "category" to category(passenger["id"] as? String), "document" to passenger["document"])
                },
                totalPrice = (ticketsPrice + servicesPrice).toDouble(), currency = "RUB",
                email = contacts["email"] as? String, phone = contacts["phone"] as? String,
                userId = request.session?.userId)
            booking.extras["services"] = bought
            booking.extras["servicesPrice"] = servicesPrice.toDouble()
            if (fareRise != 0) booking.extras[PRICE_CHANGED] = true
            fareRise = 0
            bookings.all += booking
            orderBySession[request.token!!] = orderId
            Reply.ok(createReply(booking))
        }
        backend.route("POST", "booking/payment/method") { request ->
            val body = request.json()
            val orderId = body["orderId"] as? String
            if (orderId == null || bookings.byOrderId(orderId) == null) {
                return@route Reply.error(404, "BookingNotFound", "The order is not known")
            }
            methods[orderId] = (body["methodId"] as? String).orEmpty()
            orderBySession[request.token!!] = orderId
            Reply.ok(emptyMap<String, Any?>())
        }
        backend.route("POST", "booking/payment/start") { request ->
            val booking = orderBySession[request.token]?.let(bookings::byOrderId)
                ?: return@route Reply.error(404, "BookingNotFound", "There is no order to pay")
            // An order's added services are paid on their own; without them a paid order is paid.
            if (paidInFull(booking)) return@route Reply.error(400, "TaisAlreadyPaid", "The order is already paid")
            booking.extras[PAYER] = request.session?.userId
            // A saved card of the payer needs no page: the payment is in progress, and the app asks booking/verify.
            val cardId = request.json()["cardId"] as? String
            if (cardId != null) {
                profiles.byCardNo(request.session?.userId)?.cards?.firstOrNull { it["cardId"] == cardId }
                    ?: return@route Reply.error(400, "CardNotFound", "This card is not saved")
                booking.extras["cardId"] = cardId
                return@route Reply.ok(mapOf("success" to true, "status" to "in_progress"))
            }
            val root = backend.baseUrl.removeSuffix("/api")
            // The fault link extends the ok link, as some banks' links do.
            Reply.ok(mapOf("success" to true, "redirectUrl" to "$root/pay/${booking.orderId}",
                "returnUrlOk" to "$root/pay-result", "returnUrlFault" to "$root/pay-result/fail", "status" to "in_progress"))
        }
        // The card page: its form takes the card number and, for a signed-in payer, whether to keep the card.
        backend.route("GET", "pay/{orderId}", guarded = false) { request ->
            val booking = bookings.byOrderId(request.params["orderId"]!!)
                ?: return@route Reply.error(404, "BookingNotFound", "The order is not known")
            Reply.ok(mapOf("orderId" to booking.orderId, "action" to "pay/${booking.orderId}",
                "fields" to listOfNotNull("cardNumber", "keep".takeIf { booking.extras[PAYER] != null })))
        }
        // The form, posted: keeps the card if asked, then leads to the fault link unless a test marked the order paid.
        backend.route("POST", "pay/{orderId}", guarded = false) { request ->
            val booking = bookings.byOrderId(request.params["orderId"]!!)
                ?: return@route Reply.error(404, "BookingNotFound", "The order is not known")
            val form = request.form()
            val number = form["cardNumber"].orEmpty().filter(Char::isDigit).takeIf { it.length in 12..19 }
                ?: return@route Reply.error(400, "ValidationError", "Enter the card number")
            val masked = number.take(6) + "*".repeat(number.length - 10) + number.takeLast(4)
            val account = profiles.byCardNo(booking.extras[PAYER] as? String)
            if ("keep" in form && account != null && account.cards.none { it["maskedNo"] == masked }) {
                account.cards += mapOf("cardId" to "${account.cardNo}-${account.cards.size + 1}", "maskedNo" to masked, "isValid" to true)
            }
            Reply.ok(mapOf("redirect" to "pay-result${if (paidInFull(booking)) "" else "/fail"}?orderId=${booking.orderId}"))
        }
        // The stand-in takes no payment, so an order stays unpaid unless a test marks it paid.
        backend.route("GET", "booking/verify") { request ->
            val booking = request.query["orderId"]?.let(bookings::byOrderId)
                ?: return@route Reply.error(404, "BookingNotFound", "The order is not known")
            Reply.ok(mapOf("success" to paidInFull(booking)))
        }
        backend.route("POST", "tracker/booking/payment/{orderId}", guarded = false) { request ->
            bookings.byOrderId(request.params["orderId"]!!)?.extras?.set("tracked", request.json()["amount"])
            Reply.ok(emptyMap<String, Any?>())
        }
        backend.route("POST", "tracker/service/payment/{orderId}", guarded = false) { request ->
            bookings.byOrderId(request.params["orderId"]!!)?.extras?.set("trackedServices", request.json()["amount"])
            Reply.ok(emptyMap<String, Any?>())
        }
    }

    /** A part of a promo answer: [percent] off [price] (measure "P", as the app reads a percent); none for nothing sent. */
    private fun part(price: Double, percent: Int): Map<String, Any?>? {
        if (price <= 0.0) return null
        val discount = Math.round(price * percent / 100.0).toDouble()
        return mapOf("value" to percent, "measure" to "P", "discount" to discount, "finalPrice" to price - discount)
    }

    /** A test marked [booking] paid, and no added services wait for their payment. */
    private fun paidInFull(booking: StoredBooking) = booking.paid && services.pending(booking).isEmpty()

    private fun category(id: String?) = when {
        id == null -> "adult"
        id.startsWith("CHD") -> "child"
        id.startsWith("INF") -> "infant"
        else -> "adult"
    }

    private fun createReply(booking: StoredBooking) = mapOf(
        "confirmedPrice" to booking.totalPrice, "priceChanged" to (booking.extras[PRICE_CHANGED] == true), "orderId" to booking.orderId, "rloc" to booking.rloc,
        "lastName" to booking.passengers.first()["lastName"], "processedServices" to booking.extras["services"],
        "servicesPrice" to booking.extras["servicesPrice"])

    companion object {
        /** Extras key: the booking's price changed and is not confirmed yet. */
        const val PRICE_CHANGED = "priceChanged"

        /** Extras key: the status card number of the signed-in user who last started paying the order. */
        const val PAYER = "payer"
    }
}
