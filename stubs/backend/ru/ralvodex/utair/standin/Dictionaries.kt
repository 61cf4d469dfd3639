// Stand-in for the backend's dictionaries: the versioned points (cities and airports,
// tais/dicts/points/versioned) and the document types (tais/dicts/document_types, paged).
package ru.ralvodex.utair.standin

class Dictionaries(backend: StandInBackend) {

    /**
     * The points served and their version. The app's bundled copy is version 0 and lacks the last
     * two, so a sync shows what it stored.
     */
    val points: MutableList<Map<String, Any?>> = mutableListOf(
        city("1", "MOW", "Moscow", popular = true, weight = 100),
        airport("2", "VKO", "Vnukovo", "MOW", "Moscow", popular = true, weight = 90),
        airport("3", "SVO", "Sheremetyevo", "MOW", "Moscow", popular = false, weight = 80),
        airport("4", "DME", "Domodedovo", "MOW", "Moscow", popular = false, weight = 80),
        city("5", "LED", "St Petersburg", popular = true, weight = 95),
        city("6", "SGC", "Surgut", popular = true, weight = 70),
        city("7", "TJM", "Tyumen", popular = true, weight = 70),
        city("8", "SVX", "Yekaterinburg", popular = false, weight = 60),
        city("9", "KRR", "Krasnodar", popular = false, weight = 60),
        city("10", "AER", "Sochi", popular = true, weight = 75),
        city("11", "KZN", "Kazan", popular = false, weight = 55),
        city("12", "OVB", "Novosibirsk", popular = false, weight = 55)
    )
    var pointsVersion = 1L

    /** The document types served, each a DocumentInfo. */
    val documentTypes: MutableList<Map<String, Any?>> = mutableListOf(
        documentType("ПС", "PS", "Russian passport", listOf("adult"), countryRequired = false,
            expirationRequired = false, international = false, numberFormat = "/\\d{10}/"),
        documentType("ПСП", "PSP", "International passport", listOf("adult", "child", "infant"), countryRequired = false,
            expirationRequired = true, international = true, numberFormat = "/\\d{9}/"),
        documentType("СР", "SR", "Birth certificate", listOf("child", "infant"), countryRequired = false,
            expirationRequired = false, international = false, numberFormat = null),
        documentType("НП", "NP", "Foreign passport", listOf("adult", "child", "infant"), countryRequired = true,
            expirationRequired = true, international = true, numberFormat = null),
        documentType("ЗА", "ZA", "Foreign document", listOf("adult", "child", "infant"), countryRequired = true,
            expirationRequired = false, international = true, numberFormat = null)
    )

    init {
        // ?version= is the client's version, absent before its first sync.
        backend.route("GET", "tais/dicts/points/versioned") { request ->
            if (request.query["version"] == pointsVersion.toString()) {
                Reply.ok(mapOf("version" to pointsVersion, "need_update" to false, "list" to emptyList<Any>()))
            } else {
                Reply.ok(mapOf("version" to pointsVersion, "need_update" to true, "list" to points.toList()))
            }
        }
        backend.route("GET", "tais/dicts/document_types") { request -> Reply.ok(page(documentTypes, request)) }
    }

    companion object {
        /**
         * A PagedResponse of [items]: offset and limit pick the rows, and get_total=true with
         * limit 0 asks for the total only.
         */
        fun page(items: List<Map<String, Any?>>, request: Request): Map<String, Any?> {
            val offset = request.query["offset"]?.toIntOrNull() ?: 0
            val limit = request.query["limit"]?.toIntOrNull() ?: items.size
            val rows = items.drop(offset).take(limit)
            return mapOf("list" to rows, "has_next" to (offset + rows.size < items.size), "total" to items.size)
        }

        fun city(id: String, code: String, name: String, popular: Boolean, weight: Int) = mapOf(
            "id" to id, "pointCode" to code, "pointName" to name, "airportCode" to null, "airportName" to null,
            "cityCode" to code, "cityName" to name, "airport" to false, "ownRoute" to true,
            "interlineRoute" to false, "popular" to popular, "weight" to weight
        )

        fun airport(id: String, code: String, name: String, cityCode: String, cityName: String, popular: Boolean, weight: Int) = mapOf(
            "id" to id, "pointCode" to code, "pointName" to name, "airportCode" to code, "airportName" to name,
            "cityCode" to cityCode, "cityName" to cityName, "airport" to true, "ownRoute" to true,
            "interlineRoute" to false, "popular" to popular, "weight" to weight
        )

        fun documentType(
            code: String, codeLat: String, name: String, categories: List<String>, countryRequired: Boolean,
            expirationRequired: Boolean, international: Boolean, numberFormat: String?
        ) = mapOf(
            "doctypeCode" to code, "doctypeCodeLat" to codeLat, "name" to name, "passengerCategories" to categories,
            "countryRequired" to countryRequired, "expirationRequired" to expirationRequired,
            "international" to international, "numberFormat" to numberFormat, "numberFormatClear" to numberFormat
        )
    }
}
