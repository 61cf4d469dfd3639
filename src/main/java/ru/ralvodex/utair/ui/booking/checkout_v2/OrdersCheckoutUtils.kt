/*
 * Builds the price summary for services added to an existing order, plus the error view shown when
 * adding them fails. Data flows from calculateOrderCheckoutSummary into createCheckoutDetails:
 * order segments are indexed, grouped by direction, and selected seat and meal complects become
 * per-segment entries while selected baggage complects become per-direction entries. createFlight
 * then assembles one DirectionFlight per direction that has any entries, and a positive insurance
 * price becomes a separate common service. Each section opens with a title line priced at the sum
 * of its item lines, so totals skip title lines to avoid counting them twice.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import ru.ralvodex.utair.domain.interactors.services.complectsForServicePerSegment
import ru.ralvodex.utair.domain.interactors.services.complectsForServicePerSegmentId
import ru.ralvodex.utair.domain.interactors.services.countComplectsById
import ru.ralvodex.utair.domain.models.booking.services.ServiceSegment
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.services.ServicesFormation
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderSummary
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor

/**
 * Produces the summary total as the sum of every direction's services price plus the flight-level
 * services, which here is at most the insurance line. For example, To services 1200, Back services
 * 800 and insurance 300 give a total of 2300.
 */
fun calculateOrderCheckoutSummary(
    orderServicesData: OrderServicesData,
    checkoutDetailsTransformer: DisplayableDataTransformer<CheckoutDetails, Set<CheckoutDetails.DirectionFlight>, Unit>
): OrderSummary {
    // The same currency string is passed to every line built below and returned as the summary
    // currency code.
    val currency = "РУБ"
    val insurancePrice: Float = orderServicesData.insuranceServicePrice

    val checkoutDetails = createCheckoutDetails(
        data = orderServicesData,
        currency = currency,
        insurancePrice = insurancePrice
    )

    // Directions without any selected services were already dropped, so only directions that have
    // something contribute here.
    val flightsPriceSum: Float = checkoutDetails.flights.map { it.servicesFullPrice }.sum()
    // The insurance price reaches this sum only when it is above zero, because
    // createFlightServices returns null otherwise.
    val flightServicesPriceSum = checkoutDetails.flightServices.map { it.price }.sum()

    val fullPrice = flightsPriceSum + flightServicesPriceSum
    // A missing order counts as having no standby tariff.
    val standbySelected = orderServicesData.order?.hasStandbyTariff ?: false

    // Null when the total is zero or negative, so a summary with nothing added carries no
    // additional services price.
    val expandableInfoPlaceholder = fullPrice.takeIf { it > 0 }

    // The details are passed with an empty set of flights and no extra argument; the transformer's
    // output becomes the checkout details of the summary.
    val expandablePlaceholders = checkoutDetailsTransformer.transform(
        checkoutDetails,
        emptySet(),
        Unit
    )

    return OrderSummary(
        totalPrice = fullPrice,
        additionalServicesPrice = expandableInfoPlaceholder,
        currencyCode = currency,
        insurancePrice = insurancePrice,
        checkoutDetails = expandablePlaceholders,
        hasStandByTariff = standbySelected
    )
}

private fun createCheckoutDetails(
    data: OrderServicesData,
    currency: String,
    insurancePrice: Float
): CheckoutDetails = with(data) {
    // Segments are numbered by their position in the whole order before grouping, so segmentIndex
    // stays unique across both directions. A null order yields an empty map and therefore no
    // per-segment services.
    val segmentsPerDirection = order
        ?.segments
        ?.mapIndexed { index, orderSegment ->
            ServiceSegment(segmentIndex = index, segment = orderSegment)
        }
        ?.groupBy { it.direction }
        .orEmpty()

    val segmentedServicesPerDirection = servicesSelectionState.getSegmentedServicesPerDirection(
        segmentsPerDirection,
        currency
    )
    // Baggage is not split per segment here; it is grouped by direction key instead.
    val segmentAgnosticComplects = servicesSelectionState.getCommonComplects(currency)

    // listOfNotNull drops a direction for which createFlight found no services, so a one-way order
    // or an order with services only on the return leg yields a single flight.
    CheckoutDetails(
        flights = listOfNotNull(
            createFlight(
                data,
                segmentedServicesPerDirection,
                segmentAgnosticComplects,
                currency,
                Direction.To
            ),
            createFlight(
                data,
                segmentedServicesPerDirection,
                segmentAgnosticComplects,
                currency,
                Direction.Back
            ),
        ),
        flightServices = listOfNotNull(createFlightServices(insurancePrice, currency))
    )
}

/**
 * For each direction, collects the seat and the meal complects selected on each of its segments
 * and turns them into per-segment entries. A service that is absent from the selection state
 * contributes nothing.
 */
private fun ServicesSelectionState.getSegmentedServicesPerDirection(
    segmentsPerDirection: Map<Direction, List<ServiceSegment>>,
    currency: String
): Map<Direction, List<CheckoutDetails.SegmentedService>> {

    return segmentsPerDirection.map { (direction, segments) ->
        val segmentedSeats = services?.seat?.let { seatService ->
            selectedComplects
                .complectsForServicePerSegment(service = seatService, allServiceSegments = segments)
                .getSegmentedServices(currency, ru.ralvodex.utair.ui.R.string.booking_checkout_service_seat, this)
        }.orEmpty()

        val segmentedMeal = services?.meal?.let { mealService ->
            selectedComplects
                .complectsForServicePerSegment(service = mealService, allServiceSegments = segments)
                .getSegmentedServices(currency, ru.ralvodex.utair.ui.R.string.booking_checkout_service_meal, this)
        }.orEmpty()

        // Seat entries come before meal entries, which sets the order of lines after the merge
        // below.
        val perSegmentServices = segmentedSeats + segmentedMeal

        // merge services with same segment
        val segmentServices = perSegmentServices.groupBy { it.segmentIndex }
            .map {
                // A segment that has both seat and meal keeps the metadata of its first entry and
                // receives both lists of lines, each still headed by its own title.
                val prices = it.value.flatMap { it.servicePricesDetailed }
                it.value.first().copy(servicePricesDetailed = prices)
            }

        // Directions whose segments have no selected seat or meal end up with empty lists, which
        // the filter below removes.
        direction to segmentServices
    }
        .toMap()
        .filterValues { it.isNotEmpty() }
}

/**
 * Turns the selected baggage complects into lists of lines per direction, each list headed by a
 * baggage title line.
 */
private fun ServicesSelectionState.getCommonComplects(currency: String): Map<Direction, List<CheckoutDetails.ComplectDetailedPrice>> {
    return services?.baggage?.let { baggageService ->
        // baggage complects grouped by direction, each list headed by a title line
        val segmentsComplects = selectedComplects.complectsForServicePerSegmentId(baggageService)
            .filterNot { it.first == "ALL" }
            .groupBy({ it.first }, { it.second })
            .map {
                // Entries keyed "ALL" were filtered out above; any key other than "TO" or "BACK"
                // throws.
                val counter = when(it.key) {
                    "TO"   -> Direction.To
                    "BACK" -> Direction.Back
                    else   -> throw UnsupportedOperationException("${it.key} not support")
                }
                // No segment index is passed, so seat descriptions are drawn from seat selections
                // on every segment.
                val complectPrices = it.value.toComplectPrices(currency, this, null)
                val baggageTitle = CheckoutDetails.ComplectDetailedPrice(
                    name = ru.ralvodex.utair.ui.R.string.booking_checkout_service_baggage to "",
                    count = null, price = complectPrices.map { it.count?.times(it.price) ?: it.price }.sum(),
                    currencyCode = currency,
                    isTitle = true
                )
                counter to (listOf(baggageTitle) + complectPrices)
            }
            .toMap()
        segmentsComplects
    }
        .orEmpty()
        .filterValues { it.isNotEmpty() }
}

/**
 * Builds one SegmentedService per segment that has at least one complect; segments with an empty
 * list are skipped.
 */
private fun Map<ServiceSegment, List<ServicesFormation.Complect>>.getSegmentedServices(
    currency: String,
    serviceName: Int,
    servicesSelectionState: ServicesSelectionState
): List<CheckoutDetails.SegmentedService> {

    return filterValues { it.isNotEmpty() }
        .map { (segment, complects) ->
            val complectPrices = complects.toComplectPrices(currency, servicesSelectionState, segment.segmentListIndex)
            val segmentName = CheckoutDetails.ComplectDetailedPrice(
                name = serviceName to "",
                count = null, price = complectPrices.map { it.count?.times(it.price) ?: it.price }.sum(),
                currencyCode = currency,
                isTitle = true
            )
            CheckoutDetails.SegmentedService(
                segment.segmentIndex,
                segment.flightNumberFull,
                segment.departureCity,
                segment.arrivalCity,
                listOf(segmentName) + complectPrices,
                null,
                segment.duration
            )
        }
}

/**
 * Turns complects into priced lines, one line per distinct complect id, except that complects with
 * rfisc "0B5" expand into one line per selected seat kind and price.
 */
private fun List<ServicesFormation.Complect>.toComplectPrices(
    currency: String,
    servicesSelectionState: ServicesSelectionState,
    currentSegmentListIndex: Int?
): List<CheckoutDetails.ComplectDetailedPrice> {
    // Complects are deduplicated by id below (seat complects by rfisc when seats are selected), so
    // the count is taken from the full list first. If an id is missing from the counts, it defaults to 1.
    val complectsFrequencyPerId = countComplectsById(this)
    val selectedSeatsDetailed = servicesSelectionState.getSelectedSeatDescriptions(currentSegmentListIndex)
    // When seats are selected, every complect with rfisc "0B5" shares one key and collapses into a
    // single entry, which is then replaced by the seat description lines. Complects without a
    // Russian name are dropped.
    return distinctBy { if (it.rfisc == "0B5" && selectedSeatsDetailed.isNotEmpty()) it.rfisc else it.id }
        .filterNot { it.complectNameRu == null }
        .flatMap { distinctComplect ->
            val complectName = distinctComplect.complectNameRu!!

            if (distinctComplect.rfisc == "0B5" && selectedSeatsDetailed.isNotEmpty()) {
                // one line per seat kind and price; standard seats get a generic name
                selectedSeatsDetailed
                    .map { (isComfort, seatPrice, count) ->
                        val name = if (isComfort) Pair(0, complectName) else Pair(0, "Стандартное место")
                        CheckoutDetails.ComplectDetailedPrice(
                            name = name,
                            count = count,
                            price = seatPrice,
                            currencyCode = currency,
                            isTitle = false
                        )
                    }
            } else {
                // For example, three complects sharing one id collapse into one line with count 3.
                val count = complectsFrequencyPerId[distinctComplect.id] ?: 1
                val price = distinctComplect.priceRu
                listOf(
                    CheckoutDetails.ComplectDetailedPrice(
                        name = Pair(0, complectName),
                        count = count,
                        price = price,
                        currencyCode = currency,
                        isTitle = false
                    )
                )
            }
        }
}

/**
 * Groups the selected seats by comfort flag and then by price, and returns one triple (comfort
 * flag, price, count) per group. A null index takes seats from all segments. For example, two
 * comfort seats at 500 and one standard seat at 300 give (true, 500, 2) and (false, 300, 1).
 */
private fun ServicesSelectionState.getSelectedSeatDescriptions(
    currentSegmentListIndex: Int?
): List<Triple<Boolean, Float, Int>> {
    val distinctSelectedComfortSeats = seatSelection
        .values
        .flatten()
        .asSequence()
        .filter {
            (currentSegmentListIndex != null && it.segmentListIndex == currentSegmentListIndex) || currentSegmentListIndex == null
        }
        .groupBy({ it.isComfortSeat }, { it.seatPrice })
        .mapValues { isComfortWithPrices ->
            isComfortWithPrices
                .value
                .groupBy { it }
                .mapValues { it.value.size }
        }
        .mapValues { isComfort -> isComfort.value.map { Triple(isComfort.key, it.key, it.value) } }
        .values
        .flatten()
        .toList()
    return distinctSelectedComfortSeats
}

/**
 * Returns null when the insurance price is zero or negative, so no insurance line appears.
 */
private fun createFlightServices(
    insurancePrice: Float,
    currency: String
): CheckoutDetails.CommonService? = insurancePrice.takeIf { it > 0 }?.let { price ->
    CheckoutDetails.CommonService(
        name = ru.ralvodex.utair.ui.R.string.booking_checkout_service_insurance to "",
        description = ru.ralvodex.utair.ui.R.string.booking_checkout_insurance_description to "",
        price = price,
        currencyCode = currency
    )
}


/**
 * Returns null when the direction has neither per-segment services nor baggage lines. Otherwise
 * the flight price and the services price are the same sum of item lines, with title lines
 * excluded.
 */
private fun createFlight(
    data: OrderServicesData,
    segmentedServices: Map<Direction, List<CheckoutDetails.SegmentedService>>,
    complects: Map<Direction, List<CheckoutDetails.ComplectDetailedPrice>>,
    currency: String,
    direction: Direction
): CheckoutDetails.DirectionFlight? {

    val directionSegmentedServices = segmentedServices[direction].orEmpty()
    val directionComplects = complects[direction].orEmpty()

    val flightsHaveServices = directionSegmentedServices.isNotEmpty()
            || directionComplects.isNotEmpty()
    if (!flightsHaveServices) {
        return null
    }

    // Title lines are skipped because their price already equals the sum of their items.
    val segmentedServicesPriceSum = directionSegmentedServices.flatMap { it.servicePricesDetailed }
        .filterNot { it.isTitle }
        .map { complectForService -> complectForService.count?.times(complectForService.price) ?: complectForService.price }
        .sum()

    val directionComplectsPriceSum = directionComplects.filterNot { it.isTitle }
        .map { segmentComplect -> segmentComplect.count?.times(segmentComplect.price) ?: segmentComplect.price }
        .sum()

    // The return leg swaps the order's departure and arrival cities; a missing order leaves both
    // empty.
    val from = if (direction == Direction.To) {
        data.order?.departureCityName
    } else {
        data.order?.arrivalCityName
    }

    val to = if (direction == Direction.To) {
        data.order?.arrivalCityName
    } else {
        data.order?.departureCityName
    }

    // The departure is taken from the first order segment of this direction, or null if there is none.
    val departure = data.order
        ?.segments
        ?.firstOrNull { it.direction == direction }
        ?.departureTime

    return CheckoutDetails.DirectionFlight(
        direction = direction,
        departureCityName = from.orEmpty(),
        arrivalCityName = to.orEmpty(),
        departureDate = departure,
        flightPriceFull = segmentedServicesPriceSum + directionComplectsPriceSum,
        tariff = null,
        flightCurrencyCode = currency,
        flightPricesDetailed = emptyList(),
        servicesFullPrice = segmentedServicesPriceSum + directionComplectsPriceSum,
        segmentedServices = directionSegmentedServices,
        commonServicePrices = directionComplects,
        layoverDurations = emptyList()
    )
}

/**
 * Gives the same server-error picture and texts for every error, keeping the thrown error as the
 * cause.
 */
fun createOrderServicesPaymentErrorDetailsExtractor(): ErrorDetailsExtractor {
    return object : ErrorDetailsExtractor {
        override fun extractErrorDetails(error: Throwable) =
            ErrorViewDesc(
                drawableRes = ru.utair.android.R.drawable.cap_server_error_204x178,
                titleTextRes = ru.ralvodex.utair.ui.R.string.error_order_service_add_failed_title,
                subtitleTextRes = ru.ralvodex.utair.ui.R.string.error_order_service_add_failed_subtitle,
                actionTextRes = ru.ralvodex.utair.ui.R.string.error_order_service_add_failed_action,
                cause = error
            )
    }
}
