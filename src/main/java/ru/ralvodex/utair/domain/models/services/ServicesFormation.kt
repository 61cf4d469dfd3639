/*
 * Immutable data classes describe the services offered for an order. Four service slots (meal,
 * baggage, insurance and seat) each hold a Service, whose content nests ServiceGroup lists of
 * priced Complect items, next to disable reasons, segments, products, upgrades and price details.
 * Service.firstComplect is the only derived value, and most lists are nullable, so callers must
 * handle both null and empty.
 */
package ru.ralvodex.utair.domain.models.services

import ru.ralvodex.utair.domain.models.checkin.Link
import ru.ralvodex.utair.domain.models.checkin.Upgrade
import ru.ralvodex.utair.domain.models.common.Direction

/**
 * priceDetails is private, so outside code cannot read it, but as a constructor property it still
 * counts in the generated equals, hashCode and toString.
 */
data class ServicesFormation(
    val orderId: String?,
    val services: BookingServices,
    val servicesDisableReasons: List<ServiceDisableReason>?,
    val segments: List<Segment>?,
    val products: List<Product>?,
    val upgrades: List<Upgrade>?,
    private val priceDetails: List<ChangedPriceDetail>?
) {
    /**
     * Any of the four slots may be null, meaning that service kind is absent.
     */
    data class BookingServices(
        val meal: Service?,
        val baggage: Service?,
        val insurance: Service?,
        val seat: Service?,
        val links: List<Link>?
    )

    data class Service(
        val description: String,
        val primaryDescription: String?,
        val info: String?,
        val content: List<ServiceGroup>,
        val included: List<IncludedInTariff>?
    ) {
        /**
         * Looks only at the first group's first complect. For content [[], [c]] it returns null,
         * not c, and it is also null when content is empty.
         */
        val firstComplect: Complect?
            get() = content.firstOrNull()?.complects?.firstOrNull()
    }

    data class IncludedInTariff(
        val fareText: String?,
        val marketingFareCode2: String?,
        val direction: Direction?,
        val data: List<Description>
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
        val complects: List<Complect>
    )

    /**
     * priceRu is required while the discount fields are nullable. The private fields are
     * unreadable from outside yet still take part in equality and copy.
     */
    data class Complect(
        val id: String,
        private val type: String?,
        val type2: String?,
        val rfisc: String?,
        val priceRu: Float,
        val priceBeforeDiscount: Float?,
        private val discount: Float?,
        val discountPercent: Float?,
        private val complectNameEn: String?,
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
        private val freetext: String?
    )

    data class ComplectName(
        val text: String?,
        val comment: String?
    )

    data class Ingredient(
        val titleRu: String?,
        val descriptionRu: String?,
        private val extraDescriptionRu: String?,
        private val titleEn: String?,
        private val descriptionEn: String?,
        private val extraDescriptionEn: String?
    )

    /**
     * Null lists and empty lists are distinct states here, so callers must decide how to treat
     * each.
     */
    data class Applicability(
        val segments: List<String>?,
        val passengers: List<String>?
    )

    /**
     * Unlike Applicability, this passenger list is non-null.
     */
    data class DefaultApplicability(
        val passengers: List<String>
    )

    data class InsuranceDescription(
        val packageName: String?,
        val packageType: String?,
        val insuranceSum: Float?,
        val currency: String?,
        val ofertaUrl: String?,
        val insuranceRulesUrl: String?
    )

    data class ServiceDisableReason(
        val segmentId: String?,
        val serviceTypes: List<String>?,
        val reason: String?,
        val description: String?
    )

    data class Segment(
        val ak: String?,
        val oak: String?,
        val flightNumber: String?,
        val departureDate: String?,
        val arrivalDate: String?,
        val clazz: String?,
        val rbd: String?,
        val direction: Direction?
    )

    data class Product(
        val fareCode: String?,
        val marketingFareCode2: String?
    )

    /**
     * Every field is private with no accessor, so the values show only through the generated
     * toString and equality.
     */
    data class ChangedPriceDetail(
        private val price: Int?,
        private val fare: Int?,
        private val taxes: Int?,
        private val count: Int?,
        private val sumPrice: Int?,
        private val passcat: String?
    )
}
