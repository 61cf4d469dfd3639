/*
 * Holds a promo code check request: the code, a loyalty card number, a ticket price and booking
 * details built from the nested data classes below. Equality, hashing and the text form all use
 * the same four fields, so two instances with the same values count as the same key in sets and
 * maps.
 */
package ru.ralvodex.utair.domain.models.payment.promocode

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Direction

class PromoCode {
    /**
     * Промокод
     */
    private var code: String? = null
    /**
     * Номер карты лояльности участника
     */
    private var clientCard: String? = null
    /**
     * Стоимость билета
     */
    private var ticketPrice: Float = 0f
    /**
     * Information about booking
     */
    private var transactionData: TransactionData? = null

    data class Passenger(
        val birthday: LocalDateTime?,
        val documentNumber: String
    )

    /**
     * Because this is a data class, comparing two of these compares every list element by element,
     * down to each segment, offer, service and passenger.
     */
    data class TransactionData(
        val owrt: String,
        val segments: List<Segment>,
        val offers: List<Offer>,
        val services: List<Service>,
        val passengers: List<Passenger>
    )

    data class Segment(
        val ak: String?,
        val oak: String?,
        val rbd: String?,
        val flightNumber: String?,
        val departureAirportCode: String?,
        val departureCityCode: String?,
        val arrivalAirportCode: String?,
        val arrivalCityCode: String?,
        val departureDate: String?,
        val arrivalDate: String?,
        val direction: Direction?,
        val clazz: String?
    )

    data class Offer(val fareCode: String?, val marketingFareCode2: String?)

    data class Service(
        val rfisc: String?,
        val id: String,
        val price: Float,
        val count: Int,
        val passengerId: String,
        val segmentId: String
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromoCode) return false

        if (code != other.code) return false
        if (clientCard != other.clientCard) return false
        /**
         * compareTo treats NaN as equal to NaN and 0.0 as different from -0.0, which matches how
         * the price is hashed below.
         */
        if (ticketPrice.compareTo(other.ticketPrice) != 0) return false
        if (transactionData != other.transactionData) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0. For example, all fields null with a price of 0f gives 0 at every
        // step.
        var result = code?.hashCode() ?: 0
        result = 31 * result + (clientCard?.hashCode() ?: 0)
        result = 31 * result + ticketPrice.hashCode()
        result = 31 * result + (transactionData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PromoCode(code=$code, clientCard=$clientCard, ticketPrice=$ticketPrice, transactionData=$transactionData)"
    }


}
