/*
 * Holds the booking-services reply that Moshi decodes from JSON. It is a tree of nullable data
 * classes. The top level carries the order id, the offers for each service type, the reasons some
 * services are disabled, flight segments, fare products, upgrades and changed prices. Each service
 * type splits into groups of complects, the items offered, which refer to segments and passengers
 * by id strings. Every property is nullable, so a key missing from the JSON decodes to null rather
 * than stopping the parse.
 */
package ru.ralvodex.utair.network.models

import com.squareup.moshi.Json
import ru.ralvodex.utair.network.json_adapters.IdList

data class BookingServicesResponse(
        val orderId: String?,
        val services: BookingServices?,
        val servicesDisableReasons: List<ServiceDisableReason>?,
        val segments: List<Segment>?,
        val products: List<Product>?,
        val upgrades: List<UpgradeNM>?,
        val priceDetails: List<ChangedPriceDetail>?
) {
    data class BookingServices(
            val meal: Service?,
            val baggage: Service?,
            val insurance: Service?,
            val seat: Service?,
            val links: List<LinkNM>?
    )

    /**
     * Content holds the groups of complects on offer, while included holds the tariff texts, each
     * with its own list of descriptions.
     */
    data class Service(
            val description: String?,
            val primaryDescription: String?,
            val info: String?,
            val content: List<ServiceGroup>?,
            val included: List<IncludedInTariff>?
    )

    data class IncludedInTariff(
            val fareText: String?,
            val marketingFareCode2: String?,
            val direction: String?,
            val data: List<Description>?
    ) {
        data class Description(
                val text: String?,
                val comment: String?,
                val code: String?
        )
    }

    data class ServiceGroup(
            val code: String?,
            val nameRu: String?,
            val complects: List<Complect>?
    )

    /**
     * The price fields are Float and separate from one another; nothing here checks that priceRu,
     * priceBeforeDiscount, discount and discountPercent agree. maxCount, segmentId and passengerId
     * come straight from the JSON and are not checked either.
     */
    data class Complect(
            val id: String?,
            val type: String?,
            val type2: String?,
            val rfisc: String?,
            val priceRu: Float?,
            val priceBeforeDiscount: Float?,
            val discount: Float?,
            val discountPercent: Float?,
            val complectNameEn: String?,
            val complectNameRu: String?,
            val complectName: ComplectName?,
            val imageFullPath: String?,
            val imagePreviewPath: String?,
            val maxCount: Int?,
            val applicability: Applicability?,
            val defaultApplicability: DefaultApplicability?,
            val ingredients: List<Ingredient>?,
            val descriptionRu: InsuranceDescription?,
            val segmentId: String?,
            val passengerId: String?,
            val order: Int?,
            val freetext: String?
    )

    data class ComplectName(
            val text: String?,
            val comment: String?
    )

    data class Ingredient(
            val titleRu: String?,
            val descriptionRu: String?,
            val extraDescriptionRu: String?,
            val titleEn: String?,
            val descriptionEn: String?,
            val extraDescriptionEn: String?
    )

    /**
     * Only passengers carries the IdList annotation, so its decoding can differ from that of
     * segments here and from DefaultApplicability.passengers.
     */
    data class Applicability(
            val segments: List<String>?,
            @IdList
            val passengers: List<String>?
    )

    data class DefaultApplicability(
            val passengers: List<String>?
    )

    data class InsuranceDescription(
            val packageName: String?,
            val packageType: String?,
            val insuranceSum: Float?,
            val currency: String?,
            val ofertaUrl: String?,
            val insuranceRulesUrl: String?
    )

    /**
     * Each reason is tied to one segment id and can cover several service types at once.
     */
    data class ServiceDisableReason(
            val segmentId: String?,
            val serviceTypes: List<String>?,
            val reason: String?,
            val description: String?
    )

    data class Segment(
            val ak: String?,
            val oak: String?,
            val flight_number: String?,
            val departure_date: String?,
            val arrival_date: String?,
            @Json(name = "class")
            val clazz: String?,
            val rbd: String?,
            val direction: String?
    )

    data class Product(
            val fare_code: String?,
            val marketing_fare_code2: String?
    )

    /**
     * These amounts are Int, unlike the Float prices in Complect, so a fractional number in the
     * JSON fails to decode instead of being rounded.
     */
    data class ChangedPriceDetail(
            val price: Int?,
            val fare: Int?,
            val taxes: Int?,
            val count: Int?,
            val sumPrice: Int?,
            val passcat: String?
    )
}
