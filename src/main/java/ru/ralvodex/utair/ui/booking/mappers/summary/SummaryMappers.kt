/*
 * Turns a BookingSummary into the UI models for the checkout summary screen: a formatted total,
 * price breakdown rows, discount flags and flight cards. toSummaryUi is the entry point. When the
 * price has changed it builds one combined card for all flights; otherwise it builds one card per
 * flight. Both paths pass each flight through createFlightSummaryDetails, which builds the
 * segment, tariff and services sub-models. Text comes from ResourceReader strings and formatPrice,
 * and no state is kept between calls, so the functions can be called in any order.
 */
package ru.ralvodex.utair.ui.booking.mappers.summary

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BookingSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.FlightSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SegmentSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.ServicesComplectSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.TariffSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.DiscountActionsUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.FlightDetailsGroupUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.FlightHeaderUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.FlightSummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.PriceDetailsUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.PriceSummaryPM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SegmentSummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SelectedServicesSummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.ServicesSummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.TariffHeaderUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.TariffPriceDetailsUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.TariffSummaryUM
import ru.ralvodex.utair.ui.models.tariffs.TariffFareOptionsItemUM
import ru.ralvodex.utair.ui.models.tariffs.TariffThemeUM
import ru.ralvodex.utair.ui.util.DateFormatters
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.unpack

/**
 * The arguments are positional, so their order must match PriceSummaryPM's constructor. The values
 * are copied without any formatting.
 */
fun BookingSummary.toSummaryPriceInfoPM(): PriceSummaryPM =
    PriceSummaryPM(totalPrice, changedTotalPrice, currencyCode, insurancePrice)

fun BookingSummary.toSummaryUi(resourceReader: ResourceReader, isPromotionApplied: Boolean): SummaryUM {
    // The card total uses finalPrice, while the breakdown rows below are built from the separate
    // tariff, fees and services totals, so the rows are not derived from this value.
    val totalFlightPrice = formatPrice(finalPrice, currencyCode)
    // При изменении цены все перелёты показываются одной карточкой с итоговой ценой
    val flights = if (priceChanged) {
        // The combined card's header carries the overall total, and its details list holds one
        // group per flight in input order.
        listOf(createSingleSummaryFlightUM(resourceReader, flights, currencyCode, totalFlightPrice))
    } else {
        createSummaryFlightUMList(resourceReader, flights, currencyCode)
    }
    val price = createPriceDetailsUMList(
        resourceReader,
        feesTotalPrice,
        tariffTotalPrice,
        additionalServicesPrice,
        currencyCode
    )
    return SummaryUM(
        totalPrice = totalFlightPrice,
        priceDetails = price,
        discountActions = createDiscountActionsUM(isPromotionApplied),
        flights = flights
    )
}

/**
 * Builds at most two rows, tariff first and fees second. The services price never gets a row of
 * its own; it is only added into the tariff row. So when tariffPrice is null, any services price
 * is dropped as well. Example: tariff 5000 with services 700 gives one "tariff and services" row
 * of 5700. Tariff 5000 with null services gives a "tariff" row of 5000. Null tariff and null fees
 * give an empty list.
 */
private fun createPriceDetailsUMList(
    resourceReader: ResourceReader,
    feesPrice: Float?,
    tariffPrice: Float?,
    additionalPrice: Float?,
    currencyCode: String
): List<PriceDetailsUM> {
    val priceDetailsUMList = mutableListOf<PriceDetailsUM>()
    if (tariffPrice != null) {
        val pricesAreCombined = additionalPrice != null
        val priceDetailsTitle = if (pricesAreCombined) {
            resourceReader.getString(R.string.booking_checkout_tariff_and_services)
        } else {
            resourceReader.getString(R.string.booking_checkout_tariff)
        }
        // A null additionalPrice adds zero, so the row total equals the tariff price alone.
        val totalTariffPrice = tariffPrice + (additionalPrice ?: 0.0f)
        val tariffPriceDetailsUM = PriceDetailsUM(priceDetailsTitle, formatPrice(totalTariffPrice, currencyCode), isDiscount = false)
        priceDetailsUMList.add(tariffPriceDetailsUM)
    }
    if (feesPrice != null) {
        priceDetailsUMList.add(
            PriceDetailsUM(resourceReader.getString(R.string.booking_checkout_fees), formatPrice(feesPrice, currencyCode), isDiscount = false)
        )
    }
    return priceDetailsUMList
}

/**
 * Only isPromotionApplied comes from the caller. Miles and promo code are always false here, so
 * the summary never starts with either of them marked as applied.
 */
private fun createDiscountActionsUM(isPromotionApplied: Boolean): DiscountActionsUM {
    // Only the miles availability flag comes from the caller. Miles and promo code always start
    // as not applied here.
    return  DiscountActionsUM(isPromotionApplied, milesApplied = false, promoCodeApplied = false)
}

/**
 * The header comes from the first flight whose direction is To. If there is none, the cities and
 * date fall back to empty strings instead of failing. The origin city is passed twice to the
 * destination string, giving an out-and-back route A, B, A.
 */
private fun createSingleSummaryFlightUM(
    resourceReader: ResourceReader,
    flights: List<FlightSummary>,
    currencyCode: String,
    flightPrice: String
): FlightSummaryUM {
    val toForwardDirection = flights.find { it.direction == Direction.To }
    val originCity = toForwardDirection?.departureCityName.orEmpty()
    val destinationCity = toForwardDirection?.arrivalCityName.orEmpty()
    // Unlike the per-flight cards, this date always uses the format without a year, whatever the
    // departure year.
    val flightDate = toForwardDirection?.departureDate?.format(DateFormatters.DAY_MONTH_HOURS_MINUTES).orEmpty()
    val header = FlightHeaderUM(
        direction = Direction.To,
        directionTitle = null,
        departureDateTime = flightDate,
        totalPrice = flightPrice,
        destination = resourceReader.getString(
            R.string.booking_checkout_destination_to_and_back,
            originCity,
            destinationCity,
            originCity
        )
    )
    // All flights, including the one used for the header, are listed as detail groups under the
    // single card.
    val details = createFlightDetailsUMList(resourceReader, flights, currencyCode)
    return FlightSummaryUM(header, details)
}

/**
 * Builds one card per flight, in input order. Each header price is that flight's flightPriceFull.
 * Any direction other than To gets the "back" title.
 */
private fun createSummaryFlightUMList(
    resourceReader: ResourceReader,
    flights: List<FlightSummary>,
    currencyCode: String
): List<FlightSummaryUM> {
    val summaryFlightUMList = mutableListOf<FlightSummaryUM>()
    flights.forEach { flightSummary ->
        val flightDirection = flightSummary.direction
        val originCity = flightSummary.departureCityName
        val destinationCity = flightSummary.arrivalCityName
        val flightDate = flightSummary.departureDate
        // A null departure date gives an empty date string rather than an error.
        val dateTimeString = flightDate?.getFormattedDepartureDateTime().orEmpty()
        val flightVariant = if (flightDirection == Direction.To) {
            resourceReader.getString(R.string.booking_checkout_flight_title_to)
        } else {
            resourceReader.getString(R.string.booking_checkout_flight_title_back)
        }
        val header = FlightHeaderUM(
            direction = flightDirection,
            directionTitle = flightVariant,
            departureDateTime = dateTimeString,
            totalPrice = formatPrice(flightSummary.flightPriceFull, currencyCode),
            destination = resourceReader.getString(
                R.string.booking_checkout_destination,
                originCity,
                destinationCity
            )
        )
        // Each per-flight card holds exactly one detail group, built by the same function the
        // combined card uses.
        val flightDetailsUMList = listOf(createFlightSummaryDetails(resourceReader, flightSummary, currencyCode))
        val flightSummaryUM = FlightSummaryUM(header, flightDetailsUMList)
        summaryFlightUMList.add(flightSummaryUM)
    }
    return summaryFlightUMList
}

/**
 * The year is shown only when the departure falls in a different calendar year from the device's
 * current local date. For example, a January departure viewed the previous December includes the
 * year, while a departure later in the same year does not.
 */
private fun LocalDateTime.getFormattedDepartureDateTime(): String {
    val currentDateTime = LocalDateTime.now()
    val formatter = if (currentDateTime.year == year) {
        DateFormatters.DAY_MONTH_HOURS_MINUTES
    } else {
        DateFormatters.DAY_MONTH_YEAR_HOURS_MINUTES
    }
    return format(formatter)
}

private fun createFlightDetailsUMList(
    resourceReader: ResourceReader,
    flights: List<FlightSummary>,
    currencyCode: String
): List<FlightDetailsGroupUM> {
    return flights.map { createFlightSummaryDetails(resourceReader, it, currencyCode) }
}


/**
 * The services group is null when no complects are selected, and the tariff group is null when the
 * flight has no tariff, so either can be absent from the card. Layover durations are passed
 * through unchanged.
 */
private fun createFlightSummaryDetails(
    resourceReader: ResourceReader,
    flightSummary: FlightSummary,
    currencyCode: String
): FlightDetailsGroupUM {
    val servicesSummary = if (flightSummary.selectedComplects.isNotEmpty()) {
        createServicesSummaryUM(
            resourceReader, flightSummary.selectedComplects,
            flightSummary.servicesFullPrice, currencyCode
        )
    } else {
        null
    }
    val segments = flightSummary.segments.map { createSegmentSummaryUM(resourceReader, it) }
    val layoverDurations = flightSummary.layoverDurations

    val tariffSummary = flightSummary.tariff?.let {
        createTariffSummaryUM(resourceReader, it, currencyCode)
    }

    return FlightDetailsGroupUM(
        segments = segments,
        layover = layoverDurations,
        tariff = tariffSummary,
        services = servicesSummary
    )
}

/**
 * The route line uses the segment's airport codes with the same destination string as the flight
 * headers.
 */
private fun createSegmentSummaryUM(
    resourceReader: ResourceReader,
    segmentSummary: SegmentSummary
): SegmentSummaryUM {
    return SegmentSummaryUM(
        destination = resourceReader.getString(
            R.string.booking_checkout_destination,
            segmentSummary.segmentFlightDepartureCode,
            segmentSummary.segmentFlightArrivalCode
        ),
        flightNumber = segmentSummary.segmentFlightNumberFull,
        flightDuration = segmentSummary.duration,
        vehicleName = segmentSummary.vehicleName
    )
}

/**
 * With exactly one price detail, the detail rows are hidden. If that single detail covers more
 * than one person, its "N x price" text becomes the header price. In every other case the header
 * shows tariffSummary.price, or an empty string when it is null. Example: one detail for 3 people
 * at 2000 gives a header of "3 x 2000" and no rows. One detail for 1 person uses
 * tariffSummary.price. Two details use tariffSummary.price and show both rows.
 */
private fun createTariffSummaryUM(
    resourceReader: ResourceReader,
    tariffSummary: TariffSummary,
    currencyCode: String
): TariffSummaryUM {
    val tariffPriceDetailList = tariffSummary.tariffPriceDetails
    val hasOnePriceDetail = tariffPriceDetailList.size == 1
    // Rows are built even when they will be hidden, because the single-detail case reads its price
    // text from the first row.
    val tariffPriceDetailsUMList = createTariffPriceDetailsUMList(
        resourceReader, tariffPriceDetailList,
        currencyCode, tariffSummary.marketingFareCode
    )
    // Every option is built as selected and enabled, and is tied to the tariff's marketing fare
    // code.
    val tariffOptions = tariffSummary.options.map { createTariffFareOptionsItemUM(it, tariffSummary.marketingFareCode) }
    val tariffPrice = if (hasOnePriceDetail && tariffPriceDetailList[0].personCount > 1) {
        tariffPriceDetailsUMList[0].price
    } else {
        tariffSummary.price?.let { formatPrice(it, currencyCode) } ?: ""
    }
    val tariffHeader = TariffHeaderUM(
        resourceReader.getString(R.string.booking_checkout_included_in_tariff, tariffSummary.name),
        tariffPrice,
        tariffSummary.marketingFareCode
    )
    return TariffSummaryUM(
        header = tariffHeader,
        priceDetails = if (hasOnePriceDetail) emptyList() else tariffPriceDetailsUMList,
        options = tariffOptions
    )
}

/**
 * Each row reads "count x per-person price", with its name resolved through resourceReader. Every
 * row carries the same marketing fare code.
 */
private fun createTariffPriceDetailsUMList(
    resourceReader: ResourceReader,
    tariffPriceDetailsUm: List<TariffSummary.TariffPriceDetails>,
    currencyCode: String,
    marketingFareCode: String
): List<TariffPriceDetailsUM> {
    return tariffPriceDetailsUm.map { details ->
        val name = details.name.unpack(resourceReader)
        val tariffPrice = details.personCount.toString() + " x " + formatPrice(details.pricePerPerson, currencyCode)
        TariffPriceDetailsUM(name, tariffPrice, marketingFareCode)
    }
}

private fun createTariffFareOptionsItemUM(tariffFareOption: TariffSummary.TariffFareOption, marketingFareCode: String): TariffFareOptionsItemUM {
    return TariffFareOptionsItemUM(
        marketingFareCode = marketingFareCode,
        title = tariffFareOption.name,
        theme = TariffThemeUM(
            marketingCode = marketingFareCode,
            serviceCode = tariffFareOption.code,
            isSelected = true,
            isEnabled = true
        )
    )
}

/**
 * The group header shows the flight's servicesFullPrice as given; it is not summed from the item
 * prices.
 */
private fun createServicesSummaryUM(
    resourceReader: ResourceReader,
    servicesComplectsSummary: List<ServicesComplectSummary>,
    servicesFullPrice: Float,
    currencyCode: String
): ServicesSummaryUM {
    return ServicesSummaryUM(
        formatPrice(servicesFullPrice, currencyCode),
        servicesComplectsSummary.map { createSelectedServicesSummaryUM(resourceReader, it, currencyCode) }
    )
}

private fun createSelectedServicesSummaryUM(
    resourceReader: ResourceReader,
    servicesComplectSummary: ServicesComplectSummary,
    currencyCode: String
): SelectedServicesSummaryUM {
    // A null count gives no prefix. With count 2 and price 500, the text becomes "2 x " followed
    // by the formatted 500.
    val selectedServicesCount = servicesComplectSummary.count?.let { "$it x " }.orEmpty()
    val name = servicesComplectSummary.name.unpack(resourceReader)
    val serviceType = servicesComplectSummary.serviceType
    val price = selectedServicesCount + formatPrice(servicesComplectSummary.price, currencyCode)
    val rfisc = servicesComplectSummary.rfisc
    // rfisc and serviceType are passed through unchanged for the UI model.
    return SelectedServicesSummaryUM(name, price, rfisc, serviceType)
}
