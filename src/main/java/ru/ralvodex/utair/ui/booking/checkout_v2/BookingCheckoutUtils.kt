/*
 * Builds the checkout price summary from cached BookingData, picks the dependency-injected
 * checkout adapters for each app flow, converts between miles and roubles, and starts booking
 * creation and confirmation requests. Summary data flows from calculateBookingCheckoutSummary to
 * getBookingFlightsSummary, which calls getBookingFlightSummary once per direction. Each flight
 * summary gathers service complects (baggage, seats, meals, and insurance on the forward flight)
 * and a tariff summary built from the tariff's fares. When the server's changed price details
 * disagree with the offer totals, offer prices are dropped and totals, taxes and fares come from
 * those details instead. createBooking reads the booking cache only when the returned Single is
 * subscribed.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.factory
import com.github.salomonbrys.kodein.instance
import io.reactivex.Single
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.core.util.throwInDebug
import ru.ralvodex.utair.domain.interactors.services.complectsForServicePerSegmentId
import ru.ralvodex.utair.domain.interactors.services.countComplectsById
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.flight.Fare
import ru.ralvodex.utair.domain.models.booking.flight.FlightOffer
import ru.ralvodex.utair.domain.models.booking.flight.Tariff
import ru.ralvodex.utair.domain.models.booking.summary.ChangedPriceDetail
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.domain.models.services.ServicesFormation.Service
import ru.ralvodex.utair.domain.models.services.ServicesSelection.ServiceType
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState
import ru.ralvodex.utair.network.models.CreateBookingParams
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BookingSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.FlightSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PriceSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PromoCodeApplyError
import ru.ralvodex.utair.ui.booking.checkout_v2.models.SegmentSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.ServicesComplectSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.TariffSummary
import ru.ralvodex.utair.ui.booking.services.initializeSegmentsSummary
import ru.ralvodex.utair.ui.mappers.services.toNetworkModel
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import timber.log.Timber

fun getCheckoutOperationsAdapter(
    operationsType: String?,
    appFlowType: AppFlowType,
    kodein: Kodein
): CheckoutOperationsAdapter {

    // A null operationsType means the plain booking flow, so the booking_binding adapter is
    // returned whatever appFlowType is.
    if (operationsType == null) return kodein.instance("booking_binding")
    return when (appFlowType) {
        AppFlowType.CheckIn -> {
            // The flow bindings are factories that take operationsType as their argument, so each
            // operations type gets its own adapter; the analytics lookup below uses plain
            // instances and ignores the string.
            val getAdapter = kodein.factory<String, CheckoutOperationsAdapter>("checkin_order_services_binding")
            getAdapter(operationsType)
        }
        AppFlowType.BoardingPass -> {
            val getAdapter = kodein.factory<String, CheckoutOperationsAdapter>("boarding_services_binding")
            getAdapter(operationsType)
        }
        AppFlowType.Order -> {
            val getAdapter = kodein.factory<String, CheckoutOperationsAdapter>("order_services_binding")
            getAdapter(operationsType)
        }
        else -> {
            // Flows other than CheckIn, BoardingPass and Order pass this error, together with the
            // booking_binding adapter, to throwInDebug, and its result becomes the returned
            // adapter.
            val error = UnsupportedOperationException("checkout adapter not provided for $appFlowType")
            throwInDebug(error, kodein.instance<CheckoutOperationsAdapter>("booking_binding"))
        }
    }
}

fun getCheckoutAnalyticsAdapter(
    operationsType: String?,
    appFlowType: AppFlowType,
    kodein: Kodein
): CheckoutAnalyticsAdapter {

    // As in getCheckoutOperationsAdapter, a null operationsType selects the booking_binding
    // analytics adapter for every flow.
    if (operationsType == null) return kodein.instance("booking_binding")
    return when (appFlowType) {
        AppFlowType.CheckIn -> {
            kodein.instance<CheckoutAnalyticsAdapter>("checkin_order_services_binding")
        }
        AppFlowType.Order -> {
            kodein.instance<CheckoutAnalyticsAdapter>("order_services_binding")
        }
        AppFlowType.BoardingPass -> {
            kodein.instance<CheckoutAnalyticsAdapter>("boarding_services_binding")
        }
        else -> {
            // The fallback for unsupported flows is the same as in getCheckoutOperationsAdapter:
            // the error and the booking_binding instance go to throwInDebug.
            val error = UnsupportedOperationException("analytics adapter not provided for $appFlowType")
            throwInDebug(error, kodein.instance<CheckoutAnalyticsAdapter>("booking_binding"))
        }
    }
}

/**
 * Without a forward tariff, an empty BookingSummary() is returned. With one, flightSearchResult
 * must be non-null, because its currency is read with !!.
 */
fun calculateBookingCheckoutSummary(bookingData: BookingData): BookingSummary {

    val flightOffer = bookingData.selectedForwardOffer?.tariff
    if (flightOffer != null) {

        val returnFlightOffer = bookingData.selectedReturnOffer?.tariff
        val currency: String = bookingData.flightSearchResult!!.currency
        val insurancePrice: Float = bookingData.insuranceBookingServicePrice
        val changedPriceDetails: List<ChangedPriceDetail>? = bookingData.changedPriceDetails

        // Example: a forward tariff total of 5000 plus a return total of 4000 gives 9000. If the
        // changed details sum to 9500, ignoreOfferPrice becomes true. If changedPriceDetails is
        // null, the calculated value falls back to 9000 and ignoreOfferPrice stays false.
        val flightsSummary = flightOffer.totalPrice + (returnFlightOffer?.totalPrice ?: 0f)
        val calculatedFlightsSummary = changedPriceDetails
            ?.map { it.totalPrice }
            ?.sum() ?: flightsSummary

        // prices changed on the server side: offer prices are replaced by the changed price details
        val ignoreOfferPrice = calculatedFlightsSummary != flightsSummary

        val flightsSummaryList = getBookingFlightsSummary(
            bookingData = bookingData,
            ignoreOfferPrice = ignoreOfferPrice
        )

        // Services are summed over every flight summary. This includes the insurance complect that
        // getBookingFlightSummary adds to the forward flight, so insurance counts toward both
        // totalPrice and additionalServicesPrice.
        val servicesFullPrice = flightsSummaryList.map { it.servicesFullPrice }.sum()
        val totalPrice = calculatedFlightsSummary + servicesFullPrice

        // TODO +insurance taxes and fees
        val taxesFullPrice = if (ignoreOfferPrice) {
            // With changed prices, taxes are count times per-person taxes for each detail. For
            // example, 2 passengers with taxes of 800 give 1600.
            changedPriceDetails?.map { it.count * it.taxes }?.sum() ?: 0f
        } else {
            // Otherwise, fees come from each tariff's fares through getFeesPrice, and the return
            // tariff adds nothing when it is absent.
            getFeesPrice(flightOffer) +
                    (if (returnFlightOffer != null) getFeesPrice(returnFlightOffer) else 0f)
        }

        val tariffsSummary = if (ignoreOfferPrice) {
            changedPriceDetails?.map { it.fare * it.count }?.sum() ?: 0f
        } else {
            // Each tariff price here is the per-category fare sum from getTariffSummary. A flight
            // without a tariff contributes 0.
            flightsSummaryList.map { flightSummary -> flightSummary.tariff }.map { it?.price ?: 0f }.sum()
        }

        return BookingSummary(
            totalPrice = totalPrice,
            feesTotalPrice = taxesFullPrice,
            tariffTotalPrice = tariffsSummary,
            // servicePrice is menu servicePrice(baggage, meal)
            additionalServicesPrice = servicesFullPrice.takeIf { it > 0f },
            currencyCode = currency,
            insurancePrice = insurancePrice,
            flights = flightsSummaryList,
            priceChanged = ignoreOfferPrice
        )
    } else {
        return BookingSummary()
    }
}

/**
 * Returns the forward flight summary first, followed by the return flight summary when a return
 * offer exists. selectedForwardOffer is dereferenced with !!, which the caller's non-null tariff
 * check relies on.
 */
private fun getBookingFlightsSummary(
    bookingData: BookingData,
    ignoreOfferPrice: Boolean
): List<FlightSummary> {

    val servicesSelectionState = bookingData.servicesSelectionState
    val selectedInsurancePrice = bookingData.insuranceBookingServicePrice

    val checkoutBookingOffer = bookingData.selectedForwardOffer!!
    val selectedReturnBookingOffer = bookingData.selectedReturnOffer
    val flightSegmentsTo = checkoutBookingOffer.flight.segments
    val flightSegmentsBack = selectedReturnBookingOffer?.flight?.segments ?: emptyList()

    // Segments from both directions are summarised together, then split by their direction field
    // so that each flight receives only its own segments.
    val segmentsSummaries = initializeSegmentsSummary(flightSegmentsTo, flightSegmentsBack)
    val goFlightSegments = segmentsSummaries.filter { it.direction == Direction.To }
    val checkoutBookingFlightSummary =
        getBookingFlightSummary(
            servicesSelectionState,
            checkoutBookingOffer,
            ignoreOfferPrice,
            selectedInsurancePrice,
            goFlightSegments
        )

    val bookingFlightSummary =
        selectedReturnBookingOffer?.let { bookingOffer ->
            val returnFlightSegments = segmentsSummaries.filter { it.direction == Direction.Back }
            getBookingFlightSummary(servicesSelectionState, bookingOffer, ignoreOfferPrice, selectedInsurancePrice,returnFlightSegments)
        }

    return if (bookingFlightSummary != null) {
        listOf(checkoutBookingFlightSummary, bookingFlightSummary)
    } else {
        listOf(checkoutBookingFlightSummary)
    }
}

/**
 * @param ignoreOfferPrice if `true` - not include price from `tariff`
 */
private fun getBookingFlightSummary(
    servicesSelectionState: ServicesSelectionState,
    checkoutBookingOffer: FlightOffer,
    ignoreOfferPrice: Boolean,
    selectedInsurancePrice: Float,
    segmentsSummaries: List<SegmentSummary>
): FlightSummary {

    // An empty segment list falls back to Direction.To. With that fallback, the flight is treated
    // as the forward one, including for insurance.
    val direction = segmentsSummaries.firstOrNull()?.direction ?: Direction.To
    val flight = checkoutBookingOffer.flight
    // Baggage is matched by a per-direction key ("TO" or "BACK"), while seats and meals are
    // matched by the segment IDs of this flight.
    val customServices0 = getSelectedBaggageServiceSummary(servicesSelectionState, direction)
    val selectedBaggageSummary = customServices0 +
            getServicesComplectSummary(servicesSelectionState, segmentsSummaries.map { it.segmentId }.toSet())

    // Add insurance to the services summary of the forward flight if its price > 0
    val customServices1: ServicesComplectSummary? =
        if (selectedInsurancePrice > 0f && direction == Direction.To) {
            createInsuranceComplectSummary(selectedInsurancePrice)
        } else {
            null
        }

    val selectedServices = if (customServices1 != null) {
        selectedBaggageSummary + customServices1
    } else {
        selectedBaggageSummary
    }

    val tariffSummary = checkoutBookingOffer.tariff?.let { tariff -> getTariffSummary(tariff, ignoreOfferPrice) }

    // Each complect adds price times count, or its price once when count is null, as it is for
    // insurance. Example: baggage at 1500 with count 2 adds 3000.
    val servicesFullPrice: Float = with(selectedServices) {
        fold(0f) { acc, servicesComplectSummary ->
            val servicePrice = servicesComplectSummary.count?.let { count -> servicesComplectSummary.price * count }
                ?: run { servicesComplectSummary.price }
            acc + servicePrice
        }
    }

    // When ignoreOfferPrice is true, the tariff price is null, so flightPriceFull holds only the
    // services total.
    return FlightSummary(
        direction = direction,
        departureCityName = flight.firstSegment.departureCityName,
        arrivalCityName = flight.lastSegment.arrivalCityName,
        departureDate = flight.firstSegment.departureTime,
        flightPriceFull = (tariffSummary?.price ?: 0f) + servicesFullPrice,
        servicesFullPrice = servicesFullPrice,
        tariff = tariffSummary,
        segments = segmentsSummaries,
        layoverDurations = flight.layovers.map { layover -> layover.duration },
        selectedComplects = selectedServices
    )
}

/**
 * @param ignoreOfferPrice if `true` then just return summary with just names of properties , and without price
 */
private fun getTariffSummary(tariff: Tariff, ignoreOfferPrice: Boolean): TariffSummary {

    // With ignoreOfferPrice true, the details list is empty and price is null, so only the name,
    // fare code and included options remain.
    val priceDetails = if (ignoreOfferPrice) {
        emptyList()
    } else {
        createTariffPriceDetails(tariff)
    }

    // Example: 2 adults at a fare of 3000 plus 1 child at 2250 give 8250.
    val fullPrice = priceDetails.map { details -> details.pricePerPerson * details.personCount }.sum()

    return TariffSummary(
        name = tariff.name,
        marketingFareCode = tariff.marketingFareCode,
        price = if (ignoreOfferPrice) null else fullPrice,
        tariffPriceDetails = priceDetails,
        options = tariff.services
            .filter { it.isIncludedInTariff }
            .map { TariffSummary.TariffFareOption(it.fullName, it.code) }
    )
}

private fun createInsuranceComplectSummary(selectedInsurancePrice: Float): ServicesComplectSummary {
    // The name pair carries a string resource with empty text, whereas the complect summaries
    // below carry 0 with the complect's own name.
    return ServicesComplectSummary(
        name = R.string.booking_checkout_service_insurance to "",
        count = null, //cause price summed according to count
        price = selectedInsurancePrice,
        rfisc = null,
        serviceType = ServiceType.Insurance
    )
}

private fun getServicesComplectSummary(
    servicesSelectionState: ServicesSelectionState,
    segmentIds: Set<String>
): List<ServicesComplectSummary> {

    // Seat summaries come first and meal summaries second. A service that is missing from the
    // selection state contributes an empty list.
    val selectedSeatSummary = servicesSelectionState.services?.seat
        ?.let { seatService -> getSelectedSeatServicesSummary(ServiceType.SeatBooking, servicesSelectionState, seatService, segmentIds) }
        ?: emptyList()

    val selectedMealSummary = servicesSelectionState.services?.meal
        ?.let { mealService -> getSelectedServicesSummary(ServiceType.Meal, servicesSelectionState, mealService, segmentIds) }
        ?: emptyList()

    return selectedSeatSummary + selectedMealSummary
}

private fun getSelectedBaggageServiceSummary(
    servicesState: ServicesSelectionState,
    flightDirection: Direction
): List<ServicesComplectSummary> {

    // Baggage selections are keyed by these fixed direction markers, not by real segment IDs.
    val segmentIdsWithCheckinFeature = when (flightDirection) {
        Direction.To -> setOf("TO")
        Direction.Back -> setOf("BACK")
    }
    return servicesState.services?.baggage
        ?.let { baggageService -> getSelectedServicesSummary(ServiceType.Baggage, servicesState, baggageService, segmentIdsWithCheckinFeature) }
        ?: emptyList()
}

private fun getSelectedServicesSummary(
    serviceType: ServiceType,
    servicesState: ServicesSelectionState,
    service: Service,
    segmentIds: Set<String>
): List<ServicesComplectSummary> {

    // Only complects selected on the requested segments are kept; the same complect may appear
    // once per segment.
    val complectsPerSegment = servicesState.selectedComplects.complectsForServicePerSegmentId(service)
        .filter { (segmentId, _) -> segmentId in segmentIds }
        .map { (_, complect) -> complect }

    // The counts keep duplicates across segments, so a complect picked on two segments gets count
    // 2; an ID missing from the map defaults to 1.
    val servicesCountMap = countComplectsById(complectsPerSegment)

    // distinctBy keeps the first complect for each ID, and complects without a Russian name are
    // dropped, so the !! below cannot meet null.
    return complectsPerSegment
        .distinctBy { it.id }
        .filterNot { it.complectNameRu == null }
        .map { complect ->
            ServicesComplectSummary(
                name = (0 to complect.complectNameRu!!),
                count = servicesCountMap.getOrElse(complect.id) { 1 },
                price = complect.priceRu,
                rfisc = complect.rfisc,
                serviceType = serviceType
            )
        }
}

private fun getSelectedSeatServicesSummary(
    serviceType: ServiceType,
    servicesState: ServicesSelectionState,
    service: Service,
    segmentIds: Set<String>
): List<ServicesComplectSummary> {

    // Seat prices and counts come from the seat selection itself, not from the complect prices.
    val selectedSeatsData = getSelectedSeatDescriptions(servicesState, segmentIds)

    val complectsName = servicesState.selectedComplects.complectsForServicePerSegmentId(service)
        .filter { (segmentId, _) -> segmentId in segmentIds }
        .map { (_, complect) -> complect }
        .distinctBy { it.id }
        .filterNot { it.complectNameRu == null }

    // The seat groups already cover every selected seat, so only the first complect yields one
    // entry per (comfort flag, price) seat group. Non-comfort seats get the fixed "Стандартное
    // место" label instead of the complect name.
    return complectsName.take(1).flatMap { complect ->
        selectedSeatsData.map { (isComfortSeat, price, seatCount) ->
            ServicesComplectSummary(
                name = if (isComfortSeat) {
                    0 to complect.complectNameRu!!
                } else {
                    0 to "Стандартное место"
                },
                count = seatCount,
                price = price,
                rfisc = complect.rfisc,
                serviceType = serviceType
            )
        }
    }
}

/**
 * @param segmentId if passed builds list for single segmentId
 * @return list of `(isComfortSeat, price, seatsCount)`
 */
private fun getSelectedSeatDescriptions(
    servicesState: ServicesSelectionState,
    segmentId: Set<String>?
): List<Triple<Boolean, Float, Int>> {
    // Selections are matched by segmentListIndex converted to a string, so the IDs passed in must
    // be index strings; a null set keeps every seat. Example: comfort seats at 1200 and 1200 plus
    // one standard seat at 0 yield (true, 1200, 2) and (false, 0, 1).
    return servicesState.seatSelection.values
        .flatten()
        .asSequence()
        .filter { seatSelection ->
            segmentId == null || seatSelection.segmentListIndex.toString() in segmentId
        }
        .groupBy { seatSelection -> seatSelection.isComfortSeat }
        .mapValues { (_, seats) ->
            seats.groupingBy { it.seatPrice }.eachCount()
        }
        .map { (isComfortSeat, keyPricedEach) ->
            keyPricedEach.map { (price, count) ->
                Triple(isComfortSeat, price, count)
            }
        }
        .flatten()
}

/**
 * Adds per-person taxes times person count for each category. Example: 2 adults with 800 in taxes
 * plus 1 infant with 0 give 1600.
 */
private fun getFeesPrice(tariff: Tariff): Float {

    val priceStructure = createPriceSummary(tariff)

    return priceStructure.toList()
        .sortedBy { (category, _) -> category }
        .fold(0f) { acc, (_, priceSummary) ->
            val categoryFullPrice = priceSummary.feePricePerPerson * priceSummary.personCount
            acc + categoryFullPrice
        }
}

/**
 * One detail entry per category that has a fare, sorted by the enum's declaration order, carrying
 * the per-person fare without taxes.
 */
private fun createTariffPriceDetails(tariff: Tariff): List<TariffSummary.TariffPriceDetails> {

    val priceSummary: Map<PassengerCategory, PriceSummary> = createPriceSummary(tariff)

    return priceSummary.toList()
        .sortedBy { (category, _) -> category }
        .map { (category, priceSummary) ->

            val categoryName = when (category) {
                PassengerCategory.Adult -> R.string.booking_checkout_adults
                PassengerCategory.Child -> R.string.booking_checkout_children
                PassengerCategory.Infant -> R.string.booking_checkout_infants
            }

            val count = priceSummary.personCount
            val price = priceSummary.tariffPricePerPerson

            TariffSummary.TariffPriceDetails(categoryName to "", count, price)
        }
}

/**
 * Creates summary of all `Fare` entities mapped to according priceSummary category
 */
private fun createPriceSummary(tariff: Tariff): Map<PassengerCategory, PriceSummary> {

    // Only the first fare for each of the passcat strings "adult", "child" and "infant" is used.
    // Fares with any other passcat and later duplicates are ignored, and a category without a fare
    // is absent from the map.
    val priceSummary = HashMap<PassengerCategory, PriceSummary>(3)

    val adultFare = tariff.fares.firstOrNull { it.passcat == "adult" }
    if (adultFare != null) {
        priceSummary[PassengerCategory.Adult] = adultFare.toPriceSummary()
    }

    val childFare = tariff.fares.firstOrNull { it.passcat == "child" }
    if (childFare != null) {
        priceSummary[PassengerCategory.Child] = childFare.toPriceSummary()
    }

    val infantFare = tariff.fares.firstOrNull { it.passcat == "infant" }
    if (infantFare != null) {
        priceSummary[PassengerCategory.Infant] = infantFare.toPriceSummary()
    }

    return priceSummary
}

/**
 * price is the full per-person amount, fare the tariff part, and taxes the fee part; count is the
 * number of passengers in the category.
 */
private fun Fare.toPriceSummary(): PriceSummary {
    return PriceSummary(
        personCount = this.count,
        totalPricePerPerson = this.price,
        tariffPricePerPerson = this.fare,
        feePricePerPerson = this.taxes
    )
}

/**
 * The required passenger fields (data, gender, first and last name, birth date, document type and
 * number) are read with !!, so a draft missing any of them throws here. The middle name, status
 * card, issue country and expiration date may be null.
 */
private fun Passenger.toPassengerInfo(): CreateBookingParams.PassengerInfo {

    val passengerData = data!!

    return CreateBookingParams.PassengerInfo(
        id = serviceApplicabilityId,
        gender = passengerData.gender!!,
        lastName = passengerData.lastName!!,
        firstName = passengerData.firstName!!,
        secondName = passengerData.middleName,
        birthday = passengerData.birthDate!!.atStartOfDay(),
        ffCardNumber = passengerData.statusCardNumber,
        document = CreateBookingParams.Document(
            type = passengerData.docType!!.codeRu, // TODO impl doc types mapping ENG <-> RU
            number = passengerData.documentNumber!!,
            country = passengerData.documentIssueCountry?.code,
            expirationDate = passengerData.documentExpirationDate?.atStartOfDay()
        ),
        services = selectedServices.map { networkSelectedService ->
            networkSelectedService.toNetworkModel()
        }
    )
}

// '1' means 1 mile == 1 rub
private const val milesToRubCoefficient = 1
/**
 * With a coefficient of 1, miles and roubles convert one to one; integer division would truncate
 * any other coefficient.
 */
fun convertMilesToRub(miles: Int): Int {
    return miles / milesToRubCoefficient
}

fun convertRubToMiles(rub: Int, payRubLimit: Int): Int {
    // One rouble is always kept out of the payable amount. Examples: rub 1000 with limit 500 gives
    // 999, which is capped to 500; rub 300 gives 299; rub 0 gives 0.
    val safeRub = rub - 1 // safe amount to transfer
    if (safeRub < 0) return 0
    return if (safeRub < payRubLimit) safeRub * milesToRubCoefficient else payRubLimit
}

fun createBooking(
    dataCache: DataCache<BookingData>,
    utairService: UtairService,
    statusCardNumber: String?
): Single<CreateBookingResponse> {

    // fromCallable postpones the cache read until subscription. A missing passengerContacts throws
    // inside flatMap, and RxJava delivers that as an error of the Single.
    return Single.fromCallable { dataCache.get() }
        .flatMap { bookingData ->
            utairService.createBooking(
                bookingData.passengersDraft.map { it.toPassengerInfo() },
                bookingData.passengerContacts!!.email,
                bookingData.passengerContacts!!.phone,
                bookingData.passengerContacts!!.subscribeToNews,
                statusCardNumber
            )
        }
}

/**
 * Confirms the changed price on the server; it takes no booking data, because the server works on
 * the booking already created.
 */
fun confirmBooking(utairService: UtairService): Single<CreateBookingResponse> {
    return utairService.confirmBookingChangedPrice()
}

fun createBookingPaymentErrorDetailsExtractor(): ErrorDetailsExtractor = object : ErrorDetailsExtractor {
    // Every error is logged first. A PromoCodeApplyError gets the promo-check texts, and any other
    // error gets the generic booking failure texts; both use the same server error image and keep
    // the error as the cause.
    override fun extractErrorDetails(error: Throwable): ErrorViewDesc {
        Timber.e(error)
        return if (error is PromoCodeApplyError) {
            ErrorViewDesc(
                drawableRes = ru.utair.android.R.drawable.cap_server_error_204x178,
                titleTextRes = R.string.error_booking_create_failed_promo_check_title,
                subtitleTextRes = R.string.error_booking_create_failed_promo_check_subtitle,
                actionTextRes = R.string.error_booking_create_failed_promo_check_action,
                cause = error
            )
        } else {
            ErrorViewDesc(
                drawableRes = ru.utair.android.R.drawable.cap_server_error_204x178,
                titleTextRes = R.string.error_booking_create_failed_title,
                subtitleTextRes = R.string.error_booking_create_failed_subtitle,
                actionTextRes = R.string.error_booking_create_failed_action,
                cause = error
            )
        }
    }
}
