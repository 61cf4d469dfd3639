package ru.ralvodex.utair.data.mappers.flights

import ru.ralvodex.utair.data.db.models.booking.params.FlightSearchParamsSM
import ru.ralvodex.utair.data.mappers.requireField
import ru.ralvodex.utair.domain.models.booking.flight.CombinationRule
import ru.ralvodex.utair.domain.models.booking.flight.DocumentField
import ru.ralvodex.utair.domain.models.booking.flight.Fare
import ru.ralvodex.utair.domain.models.booking.flight.FareService
import ru.ralvodex.utair.domain.models.booking.flight.FareServiceStatus
import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.booking.flight.FlightSearchResult
import ru.ralvodex.utair.domain.models.booking.flight.Layover
import ru.ralvodex.utair.domain.models.booking.flight.MinPrice
import ru.ralvodex.utair.domain.models.booking.flight.MinimalPrices
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.booking.flight.StandByDescription
import ru.ralvodex.utair.domain.models.booking.flight.StandByFlightInfo
import ru.ralvodex.utair.domain.models.booking.flight.StandByTimesInfo
import ru.ralvodex.utair.domain.models.booking.flight.Tariff
import ru.ralvodex.utair.domain.models.booking.flight.TariffServiceInfo
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightSearchParams
import ru.ralvodex.utair.domain.models.booking.flight_list.PassengerCounts
import ru.ralvodex.utair.domain.models.booking.points.Point
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.network.models.CombinationRuleNM
import ru.ralvodex.utair.network.models.DocumentFieldNM
import ru.ralvodex.utair.network.models.FareNM
import ru.ralvodex.utair.network.models.FareServiceNM
import ru.ralvodex.utair.network.models.FlightLayoverNM
import ru.ralvodex.utair.network.models.FlightNM
import ru.ralvodex.utair.network.models.FlightProductNM
import ru.ralvodex.utair.network.models.FlightSearchResultNM
import ru.ralvodex.utair.network.models.FlightSegmentNM
import ru.ralvodex.utair.network.models.MinPriceNM
import ru.ralvodex.utair.network.models.MinimalPricesNM
import ru.ralvodex.utair.network.models.StandByDescriptionNM
import ru.ralvodex.utair.network.models.StandByFlightInfoNM
import ru.ralvodex.utair.network.models.StandByTimesInfoNM

/**
 * Only outboundDate and passengerDocumentRequiredFields are mandatory at this level. Other missing
 * values get a default: a fixed currency string, empty flight lists, or null.
 */
fun FlightSearchResultNM.toDomainModel(): FlightSearchResult {
    return FlightSearchResult(
            outboundDate = outboundDate.requireField("outboundDate"),
            returnDate = returnDate,
            minimalPrices = minimalPrices?.toDomainModel(),
            flightsTo = flights?.to?.map { it.toDomainModel(newFareType) } ?: emptyList(),
            flightsBack = flights?.back?.map { it.toDomainModel(newFareType) } ?: emptyList(),
            currency = currency ?: "РУБ",
            flightListSubtitleText = sumText,
            documentRequiredFields = passengerDocumentRequiredFields.requireField("passengerDocumentRequiredFields").map { it.toDomainModel() }.toSet(),
            documentRequiredFieldsForReducedFares = passengerDocumentRequiredFieldsForReducedFares?.map { it.toDomainModel() }?.toSet()
    )
}

private fun MinimalPricesNM.toDomainModel(): MinimalPrices {
    return MinimalPrices(
            to = to?.map { it.toDomainModel() } ?: emptyList(),
            back = back?.map { it.toDomainModel() } ?: emptyList()
    )
}

/**
 * Both date and price are mandatory. The price is narrowed to Float.
 */
private fun MinPriceNM.toDomainModel(): MinPrice {
    return MinPrice(
            date = date.requireField("date"),
            price = price.requireField("price").toFloat()
    )
}

/**
 * Segments are mapped first because the flight id is built from their flightNumberFull values
 * joined with no separator. For example, segments "UT101" and "UT202" give the id "UT101UT202".
 */
private fun FlightNM.toDomainModel(newFareType: Boolean?): Flight {
    val domainSegments = segments.requireField("segments").map { it.toDomainModel() }
    return Flight(
            id = domainSegments.joinToString("") { it.flightNumberFull },
            layoverDuration = layoverDuration.requireField("layoverDuration").toLong(),
            duration = duration.requireField("duration").toLong(),
            segments = domainSegments,
            layovers = layovers.requireField("layovers").map { it.toDomainModel() },
            tariffs = products.requireField("products").map { it.toDomainModel(recommendedMarketingFare, recommendedFare, newFareType) },
            isLatinicOnly = isLatinicOnly ?: false,
            standbyFlightInfo = standbyFlightInfo?.toDomainModel()
    )
}

private fun FlightLayoverNM.toDomainModel(): Layover {
    return Layover(
            duration = duration.requireField("duration").toLong(),
            layoverPortCode = layoverPortCode.requireField("layoverPortCode"),
            layoverPortName = layoverPortName.requireField("layoverPortName"),
            layoverCityCode = layoverCityCode.requireField("layoverCityCode"),
            layoverCityName = layoverCityName.requireField("layoverCityName")
    )
}

/**
 * The segment copies airline code and flight number as nullable values. It also builds
 * flightNumberFull with fallbacks. For example, aircompanyCode null and flightNumber "454" give
 * "UT454". aircompanyCode "S7" and flightNumber null give "S7---".
 */
private fun FlightSegmentNM.toDomainModel(): Segment {
    return Segment(
            departureTime = departureTime.requireField("departureTime"),
            arrivalTime = arrivalTime.requireField("arrivalTime"),
            departureCityCode = departureCityCode.requireField("departureCityCode"),
            departureCityName = departureCityName.requireField("departureCityName"),
            departurePortCode = departurePortCode.requireField("departurePortCode"),
            departurePortName = departurePortName.requireField("departurePortName"),
            arrivalCityCode = arrivalCityCode.requireField("arrivalCityCode"),
            arrivalCityName = arrivalCityName.requireField("arrivalCityName"),
            arrivalPortCode = arrivalPortCode.requireField("arrivalPortCode"),
            arrivalPortName = arrivalPortName.requireField("arrivalPortName"),
            aircompanyCode = aircompanyCode,
            flightNumber = flightNumber,
            oakFullName = oakFullName,
            duration = duration.requireField("duration").toLong(),
            docTypeList = docTypeList ?: emptyList(),
            standby = standby,
            vehicleDetailUrl = vehicleDetailUrl,
            vehicleName = vehicleName,
            flightNumberFull = "${aircompanyCode ?: "UT"}${flightNumber ?: "---"}"
    )
}

private fun DocumentFieldNM.toDomainModel(): DocumentField {
    // This when is an expression with no else, so Kotlin requires it to be exhaustive. Adding a
    // new DocumentFieldNM case will not compile until a branch is added here.
    return when (this) {
        DocumentFieldNM.type -> DocumentField.Type
        DocumentFieldNM.issueCountryCode -> DocumentField.IssueCountryCode
        DocumentFieldNM.number -> DocumentField.Number
        DocumentFieldNM.nationalityCode -> DocumentField.NationalityCode
        DocumentFieldNM.birthDate -> DocumentField.BirthDate
        DocumentFieldNM.gender -> DocumentField.Gender
        DocumentFieldNM.expiryDate -> DocumentField.ExpiryDate
        DocumentFieldNM.firstName -> DocumentField.FirstName
        DocumentFieldNM.lastName -> DocumentField.LastName
        DocumentFieldNM.middleName -> DocumentField.MiddleName
    }
}

/**
 * Every tariff-level value except price, offer id, class and the fares list depends on
 * domainFares.first(). An empty fares list therefore makes first() throw NoSuchElementException.
 */
private fun FlightProductNM.toDomainModel(recommendedMarketingFare: String?, recommendedFare: String?, newFareType: Boolean?): Tariff {

    val domainFares = fares.requireField("fares").map { it.toDomainModel() }

    // Old fare type is matched by marketing fare id, otherwise by marketing fare code 2
    val isRecommended = if (newFareType == false) {
        recommendedFare != null && recommendedFare == domainFares.first().marketingFareId

    } else {
        // This branch handles newFareType of true and also null. Both values must be non-null and
        // equal, so a missing recommendedMarketingFare never marks a tariff as recommended.
        recommendedMarketingFare != null && recommendedMarketingFare == domainFares.first().marketingFareCode2
    }

    // Tariff code, marketing fare code, name, subtitle and services are all read from the first fare only; the
    // other fares affect just the fares list. A missing marketingFareCode2 becomes an empty
    // marketingFareCode rather than null.
    return Tariff(

            totalPrice = totalPrice.requireField("totalPrice").toFloat(),
            offerId = offerId.requireField("offerId"),
            clazz = clazz,
            fares = domainFares,
            code = domainFares.first().marketingFareId.requireField("marketingFareId"),
            marketingFareCode = domainFares.first().marketingFareCode2 ?: "",
            isRecommended = isRecommended,
            name = domainFares.first().marketingFareCode.requireField("marketingFareCode"),
            subtitle = domainFares.first().subtitle,
            services = domainFares.first().fareServices?.map { TariffServiceInfo(it) } ?: emptyList()
    )
}

/**
 * Each fare requires its prices, count, fare ids and passcat. count is narrowed to Int. Only the
 * contradict list of combinationRules is kept; a missing combinationRules or contradict gives an
 * empty list.
 */
private fun FareNM.toDomainModel(): Fare {
    return Fare(
            sumPrice = sumPrice.requireField("sumPrice").toFloat(),
            price = price.requireField("price").toFloat(),
            fare = fare.requireField("fare").toFloat(),
            taxes = taxes.requireField("taxes").toFloat(),
            count = count.requireField("count").toInt(),
            marketingFareId = marketingFareId.requireField("marketingFareId"),
            marketingFareCode = marketingFareCode.requireField("marketingFareCode"),
            marketingFareCode2 = marketingFareCode2,
            subtitle = fareSubtitle,
            fareServices = fareServices?.map { it.toDomainModel() } ?: emptyList(),
            passcat = passcat.requireField("passcat"),
            combinationRules = combinationRules?.contradict?.map { it.toDomainModel() } ?: emptyList()
    )
}

private fun FareServiceNM.toDomainModel(): FareService {
    // The required name becomes the service name. It also forms the display name as "name value"
    // when fullName is absent.
    val serviceName = name.requireField("name")
    // The mandatory name is read once into serviceName. It is then used both as the service name
    // and as the prefix of the fallback fullName.
    return FareService(
            code = code.requireField("code"),
            fullName = fullName ?: ("$serviceName $value"),
            price = price,
            name = serviceName,
            value = value,
            showForCollapsed = collapsed ?: false,
            status = status
                    .requireField("status")
                    .let {
                        // Matching is exact and case-sensitive. For example, "included" or an
                        // unknown status becomes NotAvailable rather than Included.
                        when (it) {
                            "INCLUDED" -> FareServiceStatus.Included
                            "CHARGE" -> FareServiceStatus.Charge
                            else -> FareServiceStatus.NotAvailable
                        }
                    }
    )
}

/**
 * The three fields are copied one to one with no checks, so any of them may be null if the network
 * model allows it. The qualified this names the receiving CombinationRuleNM.
 */
private fun CombinationRuleNM.toDomainModel(): CombinationRule {
    return CombinationRule(
            marketingFareId = marketingFareId,
            text = text,
            marketingFareCode2 = this@toDomainModel.marketingFareCode2
    )
}

/**
 * All three parts of standby info are mandatory. Because the whole object is optional on the
 * flight, a missing object gives a null standbyFlightInfo instead of an error.
 */
private fun StandByFlightInfoNM.toDomainModel(): StandByFlightInfo {
    return StandByFlightInfo(
            compatibilityText = compatibilityText.requireField("compatibilityText"),
            description = description.requireField("description").toDomainModel(),
            probableDepartureTimesInfo = probableDepartureTimesInfo.requireField("probableDepartureTimesInfo").toDomainModel()
    )
}

/**
 * opener and title are mandatory. The four text lines are passed through as they are.
 */
private fun StandByDescriptionNM.toDomainModel(): StandByDescription {
    return StandByDescription(
            opener = opener.requireField("opener"),
            title = title.requireField("title"),
            text1 = text1,
            text2 = text2,
            text3 = text3,
            text4 = text4
    )
}

/**
 * possibleDepartureTimes stays null when text1 is absent, while text2 goes through requireField.
 */
private fun StandByTimesInfoNM.toDomainModel(): StandByTimesInfo {
    // filterNotNull drops null entries without reordering the rest. For example, ["10:00", null,
    // "12:30"] becomes ["10:00", "12:30"].
    return StandByTimesInfo(
            possibleDepartureTimes = text1?.filterNotNull(),
            userNotificationDueTime = text2.requireField("text2")
    )
}

/**
 * The domain points are reduced to their pointCode strings, and passenger counts are flattened
 * into separate columns. The id comes from the caller, not from the params.
 */
fun FlightSearchParams.toStorageModel(id: Int): FlightSearchParamsSM {
    return FlightSearchParamsSM(
            id = id,
            departureDate = departureDate,
            returnDate = returnDate,
            adultCount = passengerCounts.adultCount,
            childrenCount = passengerCounts.childrenCount,
            infantCount = passengerCounts.infantCount,
            departurePointCode = departurePoint.pointCode,
            arrivalPointCode = arrivalPoint.pointCode
    )
}

/**
 * This reverses toStorageModel. pointResolver is called once for the departure code and once for
 * the arrival code. The rebuilt Point objects are whatever the resolver returns for those codes.
 */
fun FlightSearchParamsSM.toDomainModel(pointResolver: (code: String) -> Point): FlightSearchParams {
    return FlightSearchParams(
            departurePoint = pointResolver(departurePointCode),
            arrivalPoint = pointResolver(arrivalPointCode),
            departureDate = departureDate,
            returnDate = returnDate,
            passengerCounts = PassengerCounts(
                    adultCount = adultCount,
                    childrenCount = childrenCount,
                    infantCount = infantCount
            )
    )
}

fun String.extractDirection(): Direction {
    // Matching ignores case, so "to" and "To" both give Direction.To. Every other string,
    // including an empty one, gives Direction.Back.
    return when (this.toUpperCase()) {
        "TO" -> Direction.To
        "BACK" -> Direction.Back
        else -> Direction.Back
    }
}

fun Direction.toNetwork(): String {
    // This is an exhaustive when over Direction. Its output is accepted by extractDirection, so To
    // and Back each survive a round trip unchanged.
    return when (this) {
        Direction.To -> "TO"
        Direction.Back -> "BACK"
    }
}
