// Stand-in for the backend's place look-ups used while buying a ticket: the remote point search
// (tais/dicts/points), the nearest city to a location (dicts/cities/nearest) and the countries
// (dicts/countries, tais/dicts/countries).
package ru.ralvodex.utair.standin

import kotlin.math.cos
import kotlin.math.sqrt

class Places(backend: StandInBackend, private val dictionaries: Dictionaries) {

    /** Points known only to the remote search, not to the points dictionary the app syncs. */
    val remoteOnlyPoints: MutableList<Map<String, Any?>> = mutableListOf(
        Dictionaries.city("101", "PRG", "Prague", popular = false, weight = 20),
        Dictionaries.city("102", "IST", "Istanbul", popular = false, weight = 25),
        Dictionaries.airport("103", "SAW", "Sabiha Gokcen", "IST", "Istanbul", popular = false, weight = 15)
    )

    /** Where the cities lie (latitude, longitude), for the nearest-city look-up. */
    val cityLocations: MutableMap<String, Pair<Double, Double>> = mutableMapOf(
        "MOW" to (55.75 to 37.62), "LED" to (59.94 to 30.31), "SGC" to (61.25 to 73.40),
        "TJM" to (57.15 to 65.53), "SVX" to (56.84 to 60.60), "KRR" to (45.04 to 38.98),
        "AER" to (43.59 to 39.73), "KZN" to (55.79 to 49.12), "OVB" to (55.03 to 82.92)
    )

    val countries: MutableList<Map<String, Any?>> = mutableListOf(
        country("RU", "Russia"), country("BY", "Belarus"), country("KZ", "Kazakhstan"),
        country("CZ", "Czechia"), country("TR", "Turkey"), country("DE", "Germany")
    )

    init {
        // search arrives as %query%; a null query as %null%.
        backend.route("GET", "tais/dicts/points") { request ->
            val query = request.query["search"].orEmpty().trim('%')
            val found = (dictionaries.points + remoteOnlyPoints).filter { point ->
                query != "null" && listOf("pointCode", "pointName", "cityCode", "cityName", "airportName")
                    .any { (point[it] as? String)?.contains(query, ignoreCase = true) == true }
            }
            Reply.ok(Dictionaries.page(found, request))
        }
        backend.route("GET", "dicts/cities/nearest") { request ->
            val latitude = request.query["latitude"]?.toDoubleOrNull()
            val longitude = request.query["longitude"]?.toDoubleOrNull()
            if (latitude == null || longitude == null) return@route Reply.error(400, "ValidationError", "Location is required")
            val code = cityLocations.minByOrNull { (_, at) ->
                val dx = (at.second - longitude) * cos(Math.toRadians(latitude))
                val dy = at.first - latitude
                sqrt(dx * dx + dy * dy)
            }!!.key
            val name = dictionaries.points.firstOrNull { it["pointCode"] == code }?.get("cityName") ?: code
            Reply.ok(mapOf("city" to mapOf("code" to code, "name" to name)))
        }
        backend.route("GET", "dicts/countries") { request -> Reply.ok(Dictionaries.page(countries, request)) }
        backend.route("GET", "tais/dicts/countries") { request -> Reply.ok(Dictionaries.page(countries, request)) }
    }

    private fun country(code: String, name: String) = mapOf("code" to code, "name" to name)
}
