// Stand-in for the backend's flight search (booking/availability): the flights of the asked route
// and dates, worked out from the route, the date and the passengers, with two fares each and the
// lowest prices of the days around the asked one; in the last days a late flight sells stand-by seats.
package ru.ralvodex.utair.standin

import java.time.LocalDate
import kotlin.math.abs

class Flights(backend: StandInBackend, private val dictionaries: Dictionaries) {

    /** The offers handed out, by offerId: the flight's segment, the fare's name, its total price and the passengers it is for. */
    val offers: MutableMap<String, Map<String, Any?>> = mutableMapOf()

    init {
        backend.route("GET", "booking/availability") { request ->
            val from = request.query["departurePortCode"].orEmpty()
            val to = request.query["arrivalPortCode"].orEmpty()
            val outbound = request.query["outboundDate"]?.let(LocalDate::parse)
            if (from.isEmpty() || to.isEmpty() || outbound == null) {
                return@route Reply.error(400, "ValidationError", "Route and date are required")
            }
            val back = request.query["returnDate"]?.let(LocalDate::parse)
            val passengers = Passengers(
                request.query["adults"]?.toInt() ?: 1,
                request.query["childs"]?.toInt() ?: 0,
                request.query["infants"]?.toInt() ?: 0
            )
            Reply.ok(mapOf(
                "outboundDate" to "${outbound}T00:00:00",
                "returnDate" to back?.let { "${it}T00:00:00" },
                "minimalPrices" to mapOf("to" to minimalPrices(from, to, outbound, passengers),
                    "back" to (back?.let { minimalPrices(to, from, it, passengers) } ?: emptyList())),
                "flights" to mapOf("to" to flights(from, to, outbound, passengers),
                    "back" to (back?.let { flights(to, from, it, passengers) } ?: emptyList())),
                "currency" to "RUB",
                "sumText" to "for ${passengers.adults} adult(s)",
                "newFareType" to true,
                "passengerDocumentRequiredFields" to listOf("type", "number", "birthDate", "gender", "firstName", "lastName"),
                "passengerDocumentRequiredFieldsForReducedFares" to listOf("type", "number", "birthDate", "gender", "firstName", "lastName")
            ))
        }
    }

    class Passengers(val adults: Int, val children: Int, val infants: Int)

    companion object {
        /** Stand-by seats are sold for flights up to this many days ahead. */
        const val STAND_BY_DAYS = 3L
    }

    /** Minutes in the air between two points: the same both ways, 60 to 299. */
    private fun minutes(from: String, to: String) = 60 + abs(setOf(from, to).hashCode()) % 240

    /** The price per adult of the basic fare on [date]: longer flights and weekends cost more. */
    private fun basePrice(from: String, to: String, date: LocalDate): Int =
        2000 + minutes(from, to) * 30 + (if (date.dayOfWeek.value >= 5) 1500 else 0)

    /** No flights on a route from a point to itself, and none before today. */
    private fun flies(from: String, to: String, date: LocalDate) = from != to && !date.isBefore(LocalDate.now())

    private fun minimalPrices(from: String, to: String, date: LocalDate, passengers: Passengers) =
        (-3L..3L).map { date.plusDays(it) }.filter { flies(from, to, it) }.map {
            mapOf("date" to "${it}T00:00:00", "price" to basePrice(from, to, it) * passengers.adults)
        }

    private fun flights(from: String, to: String, date: LocalDate, passengers: Passengers): List<Map<String, Any?>> {
        if (!flies(from, to, date)) return emptyList()
        val duration = minutes(from, to)
        // Earlier flights cost more; in the last days before departure a late flight sells
        // stand-by seats.
        val starts = listOf(7 * 60 + 5, 12 * 60 + 40, 19 * 60 + 15) +
            (if (date.isAfter(LocalDate.now().plusDays(STAND_BY_DAYS))) emptyList() else listOf(23 * 60 + 10))
        return starts.mapIndexed { index, start ->
            val standby = index == 3
            val number = (100 + abs((from + to).hashCode()) % 400 + index * 2).toString()
            val departure = date.atStartOfDay().plusMinutes(start.toLong())
            val segment = mapOf(
                "departureTime" to departure.toString() + ":00", "arrivalTime" to departure.plusMinutes(duration.toLong()).toString() + ":00",
                "departureCityCode" to from, "departureCityName" to cityName(from),
                "departurePortCode" to from, "departurePortName" to cityName(from),
                "arrivalCityCode" to to, "arrivalCityName" to cityName(to),
                "arrivalPortCode" to to, "arrivalPortName" to cityName(to),
                "aircompanyCode" to "UT", "flightNumber" to number, "oakFullName" to "UTair",
                "duration" to duration * 60, "docTypeList" to listOf("ПС", "ПСП", "СР", "НП", "ЗА"),
                "standby" to standby, "vehicleName" to "Boeing 737-800"
            )
            val price = basePrice(from, to, date) + (2 - index) * 300
            mapOf(
                "layoverDuration" to 0, "duration" to duration * 60, "segments" to listOf(segment),
                "layovers" to emptyList<Any>(), "isLatinicOnly" to false,
                "recommendedMarketingFare" to "STANDARD", "recommendedFare" to "MF2",
                "standbyFlightInfo" to if (standby) standByInfo(departure) else null,
                "products" to if (standby) listOf(
                    product("UT$number-$date-STANDBY", "MF0", "Stand-by", "STANDBY", basePrice(from, to, date) / 2, passengers, segment, baggage = false)
                ) else listOf(
                    product("UT$number-$date-LITE", "MF1", "Lite", "LITE", price, passengers, segment, baggage = false),
                    product("UT$number-$date-STANDARD", "MF2", "Standard", "STANDARD", price + 1800, passengers, segment, baggage = true)
                )
            )
        }
    }

    private fun standByInfo(departure: java.time.LocalDateTime) = mapOf(
        "compatibilityText" to "Stand-by fares cannot be combined with other fares",
        "description" to mapOf("title" to "Stand-by fare", "opener" to "A seat is given at the gate if one is left",
            "text1" to "Come to the gate before boarding", "text2" to "We let you know 3 hours before departure", "text3" to null, "text4" to null),
        "probableDepartureTimesInfo" to mapOf("text1" to listOf(departure.toLocalTime().toString(), departure.plusMinutes(40).toLocalTime().toString()),
            "text2" to departure.minusHours(3).toLocalTime().toString())
    )

    private fun product(offerId: String, fareId: String, name: String, code2: String, adultPrice: Int,
                        passengers: Passengers, segment: Map<String, Any?>, baggage: Boolean): Map<String, Any?> {
        val taxes = 900
        val fares = listOf(
            Triple("adult", passengers.adults, adultPrice),
            Triple("child", passengers.children, adultPrice * 3 / 4),
            Triple("infant", passengers.infants, 0)
        ).filter { it.second > 0 }.map { (category, count, price) ->
            val tax = if (price == 0) 0 else taxes
            mapOf(
                "sumPrice" to (price + tax) * count, "price" to price + tax, "fare" to price, "taxes" to tax,
                "count" to count, "marketingFareId" to fareId, "marketingFareCode" to name,
                "marketingFareCode2" to code2, "fareSubtitle" to if (baggage) "Baggage included" else "Hand luggage only",
                "passcat" to category,
                "fareServices" to listOf(
                    mapOf("code" to "BAG", "fullName" to "Baggage 23 kg", "name" to "Baggage", "value" to "23 kg",
                        "price" to if (baggage) "0" else "1500", "status" to if (baggage) "INCLUDED" else "CHARGE", "collapsed" to false),
                    mapOf("code" to "HAND", "fullName" to "Hand luggage 10 kg", "name" to "Hand luggage", "value" to "10 kg",
                        "price" to "0", "status" to "INCLUDED", "collapsed" to false)
                )
            )
        }
        val total = fares.sumOf { it["sumPrice"] as Int }
        offers[offerId] = mapOf("segment" to segment, "fareName" to name, "totalPrice" to total,
            "passengers" to passengers.adults + passengers.children + passengers.infants)
        return mapOf("totalPrice" to total, "offerId" to offerId, "class" to "Y", "fares" to fares)
    }

    private fun cityName(code: String): String =
        dictionaries.points.firstOrNull { it["pointCode"] == code }?.get("cityName") as? String ?: code
}
