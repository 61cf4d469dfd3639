/*
 * Converts the booking services response into the ServicesFormation domain model. The top-level
 * mapper works field by field: links and upgrades use mappers imported from other packages, and
 * everything else uses the private mappers below. services goes through the BookingServices
 * mapper, which maps each service group down through Service, ServiceGroup and Complect. Most
 * lists stay null when absent unless a mapper substitutes emptyList, and a few fields are required
 * through requireField or a non-null assertion.
 */
package ru.ralvodex.utair.data.mappers.services

import ru.ralvodex.utair.data.mappers.flights.extractDirection
import ru.ralvodex.utair.data.mappers.links.toDomainModel
import ru.ralvodex.utair.data.mappers.requireField
import ru.ralvodex.utair.data.mappers.upgrade.toDomainModel
import ru.ralvodex.utair.domain.models.services.ServicesFormation
import ru.ralvodex.utair.network.models.BookingServicesResponse

/**
 * Only services goes through requireField; the other lists stay null when absent instead of
 * becoming empty, so callers must tell a missing list from an empty one.
 */
fun BookingServicesResponse.toDomainModel(): ServicesFormation {
    return ServicesFormation(
        orderId = this.orderId,
        segments = this.segments?.map { it.toDomainModel() },
        services = requireField(this.services, "services").toDomainModel(),
        servicesDisableReasons = this.servicesDisableReasons?.map { it.toDomainModel() },
        priceDetails = this.priceDetails?.map { it.toDomainModel() },
        products = this.products?.map { it.toDomainModel() },
        upgrades = this.upgrades?.map { it.toDomainModel() }
    )
}

private fun BookingServicesResponse.Segment.toDomainModel(): ServicesFormation.Segment {
    // Renames the snake_case network fields, such as departure_date and flight_number, to
    // camelCase. direction is parsed with the shared extractDirection from the flights mappers and
    // stays null when absent.
    return  ServicesFormation.Segment(
        ak = this.ak,
        oak = this.oak,
        departureDate = this.departure_date,
        arrivalDate = this.arrival_date,
        clazz = this.clazz,
        flightNumber = this.flight_number,
        rbd = this.rbd,
        direction = this.direction?.extractDirection()
    )
}

/**
 * Each group stays null when absent.
 */
fun BookingServicesResponse.BookingServices.toDomainModel(): ServicesFormation.BookingServices {
    // links is the only list here; it is mapped with the imported links mapper.
    return ServicesFormation.BookingServices(
        meal = this.meal?.toDomainModel(),
        baggage = this.baggage?.toDomainModel(),
        insurance = this.insurance?.toDomainModel(),
        seat = this.seat?.toDomainModel(),
        links = this.links?.map { it.toDomainModel() }
    )
}

/**
 * description falls back to an empty string and content to an empty list, but included keeps null,
 * so it is the only collection that can be missing in the result.
 */
private fun BookingServicesResponse.Service.toDomainModel(): ServicesFormation.Service {
    return ServicesFormation.Service(
        description = this.description ?: "",
        primaryDescription = this.primaryDescription,
        info = this.info,
        content = this.content?.map { it.toDomainModel() } ?: emptyList(),
        included = this.included?.map { it.toDomainModel() }
    )
}

/**
 * complects becomes an empty list when absent, so a group always carries a list even when it
 * offers nothing.
 */
private fun BookingServicesResponse.ServiceGroup.toDomainModel(): ServicesFormation.ServiceGroup {
    return ServicesFormation.ServiceGroup(
        code = this.code,
        nameRu = this.nameRu,
        complects = this.complects?.map { it.toDomainModel() } ?: emptyList()
    )
}

private fun BookingServicesResponse.Complect.toDomainModel(): ServicesFormation.Complect {
    // Only id goes through requireField. priceRu defaults to 0.0f, so a missing price cannot be
    // told apart from a zero price. Nested name, applicability, ingredients and description are
    // mapped only when present.
    return ServicesFormation.Complect(
        id = requireField(this.id, "Complect's id"),
        type = this.type,
        type2 = this.type2,
        rfisc = this.rfisc,
        priceRu = this.priceRu ?: 0.0f,
        priceBeforeDiscount = this.priceBeforeDiscount,
        discount = this.discount,
        discountPercent = this.discountPercent,
        complectName = this.complectName?.toDomainModel(),
        complectNameEn = this.complectNameEn,
        complectNameRu = this.complectNameRu,
        imageFullPath = this.imageFullPath,
        imagePreviewPath = this.imagePreviewPath,
        maxCount = this.maxCount,
        applicability = this.applicability?.toDomainModel(),
        defaultApplicability = this.defaultApplicability?.toDomainModel(),
        ingredients = this.ingredients?.map { it.toDomainModel() },
        descriptionRu = this.descriptionRu?.toDomainModel(),
        segmentId = this.segmentId,
        passengerId = this.passengerId,
        order = this.order,
        freetext = this.freetext
    )
}

private fun BookingServicesResponse.ComplectName.toDomainModel() =
    ServicesFormation.ComplectName(
        text = this.text,
        comment = this.comment
    )

private fun BookingServicesResponse.InsuranceDescription.toDomainModel() =
    ServicesFormation.InsuranceDescription(
        packageName = this.packageName,
        packageType = this.packageType,
        insuranceRulesUrl = this.insuranceRulesUrl,
        insuranceSum = this.insuranceSum,
        currency = this.currency,
        ofertaUrl = this.ofertaUrl
    )

private fun BookingServicesResponse.Applicability.toDomainModel() =
    ServicesFormation.Applicability(
        passengers = this.passengers,
        segments = this.segments
    )

/**
 * Keeps both the Russian and the English texts, so the language is chosen by whoever reads the
 * model.
 */
private fun BookingServicesResponse.Ingredient.toDomainModel() =
    ServicesFormation.Ingredient(
        titleEn = this.titleEn,
        titleRu = this.titleRu,
        descriptionRu = this.descriptionRu,
        descriptionEn = this.descriptionEn,
        extraDescriptionRu = this.extraDescriptionRu,
        extraDescriptionEn = this.extraDescriptionEn
    )

/**
 * Unlike Applicability, which keeps its lists nullable, passengers here becomes an empty list when
 * absent.
 */
private fun BookingServicesResponse.DefaultApplicability.toDomainModel() =
    ServicesFormation.DefaultApplicability(
        passengers = this.passengers ?: emptyList()
    )

/**
 * Public, unlike its neighbours, so it can also be called outside this file; all fields are copied
 * one to one.
 */
fun BookingServicesResponse.ServiceDisableReason.toDomainModel() =
    ServicesFormation.ServiceDisableReason(
        serviceTypes = this.serviceTypes,
        segmentId = this.segmentId,
        reason = this.reason,
        description = this.description
    )

/**
 * Copies the price fields as given; sumPrice is not recomputed from price and count here.
 */
private fun BookingServicesResponse.ChangedPriceDetail.toDomainModel() =
    ServicesFormation.ChangedPriceDetail(
        price = this.price,
        fare = this.fare,
        taxes = this.taxes,
        count = this.count,
        sumPrice = this.sumPrice,
        passcat = this.passcat
    )

/**
 * Renames fare_code and marketing_fare_code2 to camelCase without defaulting either.
 */
private fun BookingServicesResponse.Product.toDomainModel() =
    ServicesFormation.Product(
        fareCode = this.fare_code,
        marketingFareCode2 = this.marketing_fare_code2
    )

/**
 * The data field is required, while direction goes through a safe call.
 */
private fun BookingServicesResponse.IncludedInTariff.toDomainModel() =
    ServicesFormation.IncludedInTariff(
        fareText = this.fareText,
        marketingFareCode2 = this.marketingFareCode2,
        direction = this.direction?.extractDirection(),
        data = this.data!!.map { it.toDomainModel() }
    )

/**
 * Maps each entry of IncludedInTariff.data, copying text, comment and code unchanged.
 */
private fun BookingServicesResponse.IncludedInTariff.Description.toDomainModel() =
    ServicesFormation.IncludedInTariff.Description(
        text = this.text,
        comment = this.comment,
        code = this.code
    )
