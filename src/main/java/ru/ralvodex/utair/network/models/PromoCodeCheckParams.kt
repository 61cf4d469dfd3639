/*
 * Carries the input for a promo code check: the code, an optional client card, a ticket price and
 * a nested TransactionData that lists the trip's segments, offers, services and passengers. Every
 * type is a data class, so equality, hashing and copy come from the declared properties.
 */
package ru.ralvodex.utair.network.models

import com.squareup.moshi.Json
import org.threeten.bp.LocalDateTime

data class PromoCodeCheckParams(
    val code: String,
    val clientCard: String?,
    val ticketPrice: Float,
    val transactionData: TransactionData
) {

    data class TransactionData(
        val owrt: String,
        val segments: List<Segment>,
        val offers: List<Offer>,
        val services: List<Service>,
        val passengers: List<Passenger>
    )

    /**
     * The JSON key class is a reserved word in Kotlin, so the Json annotation on the last property
     * maps that key onto clazz.
     */
    data class Segment(
        val ak: String?,
        val oak: String?,
        val rbd: String?,
        val flight_number: String?,
        val departure_airport_code: String?,
        val departure_city_code: String?,
        val arrival_airport_code: String?,
        val arrival_city_code: String?,
        val departure_date: String?,
        val arrival_date: String?,
        val direction: String?,
        @field:Json(name = "class") val clazz: String?
    )

    data class Service(
        val rfisc: String?,
        val id: String,
        val price: Float,
        val count: Int,
        val passenger_id: String,
        val segment_id: String
    )

    data class Passenger(
        val birthday: LocalDateTime?,
        val docnumber: String
    )

    data class Offer(
        val fare_code: String?,
        val marketing_fare_code2: String?
    )

}
