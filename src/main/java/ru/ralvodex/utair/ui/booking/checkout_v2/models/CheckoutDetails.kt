/*
 * Defines the checkout summary model: one entry per flight direction with its prices, tariff,
 * per-segment services and layovers, plus services that apply to the whole booking. Data flows one
 * way through the nesting: CheckoutDetails holds DirectionFlight entries, which hold
 * FlightDetailedPrice, SegmentedService and ComplectDetailedPrice lists, and Tariff holds its own
 * FlightDetailedPrice list. FlightDetailedPrice and Tariff are plain classes with hand-written
 * equals, hashCode and toString, so they compare by value like the data classes around them.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Direction

data class CheckoutDetails(
    val flights: List<DirectionFlight>,
    val flightServices: List<CommonService>
) {
    /**
     * Prices and the currency code are separate fields, so any sum or formatting must pair
     * flightPriceFull and servicesFullPrice with flightCurrencyCode.
     */
    data class DirectionFlight(
        val direction: Direction,
        val departureCityName: String,
        val arrivalCityName: String,
        val departureDate: LocalDateTime?,
        val flightPriceFull: Float,
        val tariff: Tariff?,
        val flightCurrencyCode: String,
        val flightPricesDetailed: List<FlightDetailedPrice>,
        val servicesFullPrice: Float,
        val segmentedServices: List<SegmentedService>,
        val layoverDurations: List<Long>,
        val commonServicePrices: List<ComplectDetailedPrice>
    )

    /**
     * Every property has a private setter and nothing in this class assigns one, so instances keep
     * the defaults shown: null, 0 and 0.0f.
     */
    class FlightDetailedPrice {
        var name: Pair<Int, String>? = null
            private set
        var personCount: Int = 0
            private set
        var pricePerPerson: Float = 0.0f
            private set
        var currencyCode: String? = null
            private set
        var type: DetailsType? = null
            private set

        /**
         * Value equality over all five properties, which mirrors what a data class would generate.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other) true
            else (other as? FlightDetailedPrice)?.let { details ->
                details.name == name
                        && details.personCount == personCount
                        && pricePerPerson compareTo details.pricePerPerson == 0
                        && details.currencyCode == currencyCode
                        && details.type == type
            } ?: false
        }

        /**
         * Standard 31-multiplier hash in which a null field adds 0; for example, an instance with
         * all defaults hashes to 0.
         */
        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + personCount
            result = 31 * result + pricePerPerson.hashCode()
            result = 31 * result + (currencyCode?.hashCode() ?: 0)
            result = 31 * result + (type?.hashCode() ?: 0)
            return result
        }

        /**
         * Uses the same text format as a generated data class toString.
         */
        override fun toString(): String {
            return "FlightDetailedPrice(name=$name, personCount=$personCount, pricePerPerson=$pricePerPerson, " +
                    "currencyCode=$currencyCode, type=$type)"
        }
    }

    data class ComplectDetailedPrice(
        val name: Pair<Int, String>,
        val count: Int?,
        val price: Float,
        val currencyCode: String,
        val isTitle: Boolean
    )

    data class SegmentedService(
        val segmentIndex: Int,
        val segmentFlightNumberFull: String,
        val segmentFlightDepartureCity: String,
        val segmentFlightArrivalCity: String,
        val servicePricesDetailed: List<ComplectDetailedPrice>,
        val vehicleName: String?,
        val duration: Long
    )

    data class CommonService(
        val name: Pair<Int, String>,
        val description: Pair<Int, String>,
        val price: Float,
        val currencyCode: String
    )

    enum class DetailsType {
        Tariff,
        Fees,
        PassengerCategory
    }

    /**
     * All fields are private and nothing here sets them, so equality and hashing only differ
     * through the values that these fields keep.
     */
    class Tariff {

        private var name: String? = null
        private var price: Float? = null
        private var marketingFareCode: String? = null
        private var options: List<Any>? = null
        private var flightPricesDetailed: List<FlightDetailedPrice>? = null

        override fun equals(other: Any?): Boolean {
            return if (this === other) true
            else (other as? Tariff)?.let { tariff ->
                tariff.name == name
                        && price == tariff.price
                        && marketingFareCode == tariff.marketingFareCode
                        && tariff.options == options
                        && tariff.flightPricesDetailed == flightPricesDetailed
            } ?: false
        }

        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (price?.hashCode() ?: 0)
            result = 31 * result + (marketingFareCode?.hashCode() ?: 0)
            // A null list and an empty list hash differently, 0 versus 1.
            result = 31 * result + (options?.hashCode() ?: 0)
            result = 31 * result + (flightPricesDetailed?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Tariff(name=$name, price=$price, marketingFareCode=$marketingFareCode, " +
                    "options=$options, flightPricesDetailed=$flightPricesDetailed)"
        }
    }
}
