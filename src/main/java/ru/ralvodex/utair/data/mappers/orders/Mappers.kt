package ru.ralvodex.utair.data.mappers.orders

import ru.ralvodex.utair.data.db.models.orders.OrderComplectDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderDescriptorDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderFullDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderPassengerDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderSegmentDbModel
import ru.ralvodex.utair.data.db.models.orders.OrderTariffServiceDbModel
import ru.ralvodex.utair.data.db.models.orders.PreauthorizedOrderDbModel
import ru.ralvodex.utair.data.mappers.DATE_TIME_NONE
import ru.ralvodex.utair.data.mappers.ModelMapException
import ru.ralvodex.utair.data.mappers.requireField
import ru.ralvodex.utair.domain.models.booking.flight.FareServiceStatus
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.booking.passenger.Passenger
import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.domain.models.common.PassengerCategory
import ru.ralvodex.utair.domain.models.common.TariffServiceStatus
import ru.ralvodex.utair.domain.models.isGuest
import ru.ralvodex.utair.domain.models.orders.Order
import ru.ralvodex.utair.domain.models.orders.OrderComplect
import ru.ralvodex.utair.domain.models.orders.OrderComplectIngredient
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.domain.models.orders.OrderPassenger
import ru.ralvodex.utair.domain.models.orders.OrderSegment
import ru.ralvodex.utair.domain.models.orders.OrderStub
import ru.ralvodex.utair.domain.models.orders.OrderTariffService
import ru.ralvodex.utair.domain.models.orders.PreauthorizedOrder
import ru.ralvodex.utair.domain.models.orders.decodeInsuranceDescription
import ru.ralvodex.utair.domain.models.orders.encodeInsuranceDescription
import ru.ralvodex.utair.domain.models.profileorders.ProfileOrder
import ru.ralvodex.utair.domain.models.profileorders.ProfileOrdersResult
import ru.ralvodex.utair.domain.models.profileorders.ProfileSegment
import ru.ralvodex.utair.domain.models.services.ServicesFormation
import ru.ralvodex.utair.network.models.BookingServicesResponse
import ru.ralvodex.utair.network.models.OrderNM
import ru.ralvodex.utair.network.models.ProfileOrderNM
import ru.ralvodex.utair.network.models.ProfileOrdersResultNM
import ru.ralvodex.utair.network.models.ProfileSegmentNM
import ru.ralvodex.utair.network.models.TripTypeNM
import ru.ralvodex.utair.network.util.patchedRloc

fun OrderFullDbModel.toDomainModel(): Order {
    return Order(
        id = OrderDescriptor(
            orderId = this.order.id,
            rloc = this.order.rloc ?: throw ModelMapException("order rloc is null"),
            lastName = this.order.passengerLastName ?: throw ModelMapException("order last name is null")
        ),
        userId = this.order.userId,
        isCreatedByGuest = this.order.isCreatedByGuest,
        isRoundTrip = this.order.tripType == "RoundTrip",
        departureCityName = this.order.departureCityName,
        arrivalCityName = this.order.arrivalCityName,
        firstSegmentDepartureTime = this.order.journeyStartTime,
        lastSegmentArrivalTime = this.order.journeyEndTime,
        currentSegmentId = this.order.currentSegmentId,
        isEmptyStub = this.order.isEmpty,
        isSuccessful = this.order.isSuccessful ?: false,
        loadErrorMessage = this.order.failedStatusMessage,
        standByNotificationDue = this.order.standByNotificationDue,
        standByTimesList = this.order.standByTimesList,
        isServicePurchaseDisabled = this.order.isServiceSellDisabled,
        segments = this.segments.map(::toDomainModel),
        passengers = this.passengers.map(::toDomainModel),
        tariffServices = this.tariffServices.map(::toDomainModel),
        serviceComplects = this.serviceComplects.map(::toDomainModel),
        successNotificationContent = null,
        ticketNumbers = this.order.eticketNumbers() ?: emptyList()
    )
}

private fun toDomainModel(model: OrderSegmentDbModel): OrderSegment {
    // direction goes through toDirection, which throws for any stored string other than "TO" or
    // "BACK". A null checkInIsOpen or isStandBySegment reads as false.
    return OrderSegment(
        id = model.id,
        orderId = model.orderId,
        departurePortCode = model.departurePortCode,
        departurePortName = model.departurePortName,
        departureCityCode = model.departureCityCode,
        departureCityName = model.departureCityName,
        arrivalPortCode = model.arrivalPortCode,
        arrivalPortName = model.arrivalPortName,
        arrivalCityCode = model.arrivalCityCode,
        arrivalCityName = model.arrivalCityName,
        departureTime = model.departureTime,
        arrivalTime = model.arrivalTime,
        airCompanyCode = model.airCompanyCode,
        flightNumber = model.flightNumber,
        direction = model.direction.toDirection(),
        internalId = model.internalId,
        checkInCloseTime = model.checkInCloseTime,
        checkInIsOpen = model.checkInIsOpen ?: false,
        flightTimeSeconds = model.flightTimeSeconds,
        isStandBySegment = model.isStandBySegment ?: false,
        standByGenericText = model.standByGenericText
    )
}

/**
 * flightNumberFull is a plain concatenation with no separator, so "UT" and "123" give "UT123". The
 * airline full name, document types and vehicle fields are not carried over.
 */
fun OrderSegmentDbModel.toBookingDomainModel(): Segment {
    // isStandBySegment is passed as stored, without the false default that the OrderSegment
    // mapping applies.
    return Segment(
        departureTime = departureTime,
        arrivalTime = arrivalTime,
        departureCityCode = departureCityCode,
        departureCityName = departureCityName,
        departurePortCode = departurePortCode,
        departurePortName = departurePortName,
        arrivalCityCode = arrivalCityCode,
        arrivalCityName = arrivalCityName,
        arrivalPortCode = arrivalPortCode,
        arrivalPortName = arrivalPortName,
        aircompanyCode = airCompanyCode,
        flightNumber = flightNumber,
        oakFullName = null,
        duration = flightTimeSeconds,
        docTypeList = emptyList(),
        standby = isStandBySegment,
        vehicleDetailUrl = null,
        vehicleName = null,
        flightNumberFull = airCompanyCode + flightNumber
    )
}

private fun toDomainModel(model: OrderPassengerDbModel): OrderPassenger {
    // Null names, document fields and ticket fields become empty strings, so callers cannot tell
    // missing from blank. middleName and birthday stay nullable.
    return OrderPassenger(
        orderId = model.orderId,
        orderRLoc = model.orderRLoc,
        passengerId = model.passengerId,
        firstName = model.firstName ?: "",
        lastName = model.lastName ?: "",
        middleName = model.middleName,
        birthday = model.birthday,
        documentNumber = model.documentNumber ?: "",
        documentCountryCode = model.documentCountryCode ?: "",
        documentType = model.documentType ?: "",
        ticketNumber = model.ticketNumber ?: "",
        ticketPassengerId = model.ticketPassengerId ?: ""
    )
}

fun OrderPassengerDbModel.toBookingDomainModel(): Passenger {
    // Every passenger gets the same literal serviceApplicabilityId "fake_id", so it does not
    // identify a passenger. Identity rests on id. The category comes from the prefix of
    // passengerId. birthday is converted only when it is non-null.
    return Passenger(
        serviceApplicabilityId = "fake_id",
        id = passengerId,
        category = passengerId.toPassengerCategory(),
        firstName = firstName ?: "",
        lastName = lastName ?: "",
        middleName = middleName,
        birthday = birthday?.toLocalDate()
    )
}

/**
 * Prefixes are checked in order, and the check is case-sensitive. For example, "CHD2" gives Child,
 * while "chd2", "XYZ" or "" fall through to Adult.
 */
private fun String.toPassengerCategory(): PassengerCategory {
    return when {
        startsWith("ADT") -> PassengerCategory.Adult
        startsWith("CHD") -> PassengerCategory.Child
        startsWith("INF") -> PassengerCategory.Infant
        else -> PassengerCategory.Adult
    }
}

/**
 * A status outside 0..2 throws. tariffName2 and tariffName are copied as extractTariffServices
 * fills them.
 */
private fun toDomainModel(model: OrderTariffServiceDbModel): OrderTariffService {
    // isForwardDirection true maps to Direction.To and false maps to Direction.Back, the inverse
    // of how extractTariffServices sets the flag.
    return OrderTariffService(
        orderId = model.orderId,
        code = model.code,
        name = model.name,
        value = model.value,
        status = model.status.toTariffServiceStatus(),
        tariffCode = model.tariffCode,
        tariffName2 = model.tariffName2,
        tariffName = model.tariffName,
        direction = if (model.isForwardDirection) Direction.To else Direction.Back,
        fareCode = model.fareCode
    )
}

/**
 * freeText is polymorphic, so seatNumber is set only when it looks like a seat. takeIf returns the
 * original string, so "12a" passes the check as "12A" but is stored as "12a". Null prices, counts
 * and sort order become 0, and null lists become empty.
 */
private fun toDomainModel(model: OrderComplectDbModel): OrderComplect {
    // ingredients go through the ingredient overload, and a null serviceDescription becomes "".
    return OrderComplect(
        orderId = model.orderId,
        orderRLoc = model.orderRLoc,
        id = model.id,
        type = model.type,
        type2 = model.type2,
        rfisc = model.rfisc,
        segmentId = model.segmentId,
        maxCount = model.maxCount ?: 0,
        passengerId = model.passengerId,
        seatNumber = model.freeText.takeIf { it != null && it.isSeatNumber() },
        priceRu = model.priceRu ?: 0f,
        priceBeforeDiscount = model.priceBeforeDiscount ?: 0f,
        discountPercent = model.discountPercent ?: 0,
        discount = model.discount ?: 0f,
        nameEn = model.nameEn,
        nameRu = model.nameRu,
        defaultApplicabilityPassengers = model.defaultApplicabilityPassengers ?: emptyList(),
        applicabilityPassengers = model.applicabilityPassengers ?: emptyList(),
        ingredients = (model.ingredients ?: emptyList()).map(::toDomainModel),
        imageFullPath = model.imageFullPath,
        imagePreviewPath = model.imagePreviewPath,
        sortOrder = model.sortOrder ?: 0,
        freeText = model.freeText,
        serviceDescription = model.serviceDescription ?: "",
        servicePrimaryDescription = model.servicePrimaryDescription,
        serviceGroupCode = model.serviceGroupCode,
        serviceGroupNameRu = model.serviceGroupNameRu
    )
}

/**
 * The string is upper-cased first, so lowercase seat letters are accepted. matches needs the whole
 * string to fit: "12A" and "3c" pass; "A12", "12AB", "12" and "" fail.
 */
private fun String.isSeatNumber(): Boolean {
    val someString = this.toUpperCase()
    val seatRegex = Regex("\\d+[A-Z]")
    return seatRegex.matches(someString)
}

private fun toDomainModel(ingredient: OrderComplectDbModel.Ingredient): OrderComplectIngredient {
    // The Russian title and description default to "?" when missing, while every other text field
    // defaults to "", so a missing Russian title shows as "?".
    return OrderComplectIngredient(
        titleRu = ingredient.titleRu ?: "?",
        descriptionRu = ingredient.descriptionRu ?: "?",
        extraDescriptionRu = ingredient.extraDescriptionRu ?: "",
        titleEn = ingredient.titleEn ?: "",
        descriptionEn = ingredient.descriptionEn ?: "",
        extraDescriptionEn = ingredient.extraDescriptionEn ?: ""
    )
}

private fun toDomainModel(ingredient: OrderComplectIngredient): ServicesFormation.Ingredient {
    return ServicesFormation.Ingredient(
        titleRu = ingredient.titleRu,
        descriptionRu = ingredient.descriptionRu,
        extraDescriptionRu = ingredient.extraDescriptionRu,
        titleEn = ingredient.titleEn,
        descriptionEn = ingredient.descriptionEn,
        extraDescriptionEn = ingredient.extraDescriptionEn
    )
}

fun ProfileOrdersResultNM.toDomainModel(): ProfileOrdersResult =
    ProfileOrdersResult(
        total = total.requireField("total").toInt(),
        orders = orders.requireField("orders").map { it.toDomainModel() }
    )

/**
 * The network rloc feeds two fields: bookingIdentifier receives it unchanged and rloc receives it
 * after patchedRloc. A null ticketsActive gives an empty list, and tickets without a docno are
 * dropped. segments goes through requireField before mapping.
 */
fun ProfileOrderNM.toDomainModel(): ProfileOrder =
    ProfileOrder(
        orderId = orderId.requireField("orderId"),
        arrivalDate = arrivalDate,
        tripType = ticketType.toDomainModel(),
        departurePoint = departurePoint,
        success = success,
        text = text,
        bookingIdentifier = rloc,
        lastName = lastName,
        ticketNumbers = ticketsActive.orEmpty()
            .mapNotNull { it.docno },
        segments = segments.requireField("segments")
            .map { it.toDomainModel() },

        rloc = rloc?.patchedRloc()
    )

/**
 * direction becomes the stored string form, with a null direction written as "TO". All other
 * fields are copied unchanged.
 */
fun ProfileSegmentNM.toDomainModel(): ProfileSegment =
    ProfileSegment(
        departurePortCode = departurePortCode,
        departurePortName = departurePortName,
        departureCityCode = departureCityCode,
        departureCityName = departureCityName,
        departureTime = departureTime,

        arrivalPortCode = arrivalPortCode,
        arrivalPortName = arrivalPortName,
        arrivalCityCode = arrivalCityCode,
        arrivalCityName = arrivalCityName,
        arrivalTime = arrivalTime,

        checkInIsOpen = checkInIsOpen,
        checkInClosing = checkInClosing,
        aircompanyCode = aircompanyCode,
        flightNumber = flightNumber,
        direction = direction.toOrderSegmentDirection(),
        internalId = internalId,
        duration = duration,
        standby = standby,
        fullFlightNumber = fullFlightNumber,
        standbyText = standbyText
    )

fun ProfileOrder.toDatabaseModel(
    userId: String
): OrderFullDbModel {
    // Segments are converted first so that the same list supplies both the summary fields of the
    // order row and the stored segments. Passengers, tariff services and complects stay empty
    // because a profile order carries none.
    val segmentsDb = segments.toDatabaseModels(orderId)
    return OrderFullDbModel(
        order = toDatabaseModel(
            profileOrder = this,
            userId = userId,
            segmentsDb = segmentsDb
        ),
        segments = segmentsDb,
        passengers = emptyList(),
        tariffServices = emptyList(),
        serviceComplects = emptyList()
    )
}

fun OrderStub.toDatabaseModel(
    userId: String?
): OrderFullDbModel {
    // Stores a placeholder row. isEmpty is true, so a later read gives Order.isEmptyStub true.
    // Service selling is disabled, flightNumbers is "", and missing times become DATE_TIME_NONE.
    // The trip type is written in the same two strings that the reader compares against.
    return OrderFullDbModel(
        order = OrderDbModel(
            id = id.orderId,
            tripType = if (isRoundTrip) "RoundTrip" else "OneWayTrip",
            flightNumbers = "",
            departureCityName = departureCityName,
            arrivalCityName = arrivalCityName,
            journeyStartTime = firstSegmentDepartureTime ?: DATE_TIME_NONE,
            journeyEndTime = lastSegmentArrivalTime ?: DATE_TIME_NONE,
            isEmpty = true,
            bookingIdentifier = null,
            passengerLastName = id.lastName,
            currentSegmentId = null,
            ticketNumbers = null,
            isSuccessful = false,
            failedStatusMessage = null,
            standByNotificationDue = null,
            standByTimesList = null,
            userId = userId,
            isCreatedByGuest = isGuest(userId),
            rloc = id.rloc,
            isServiceSellDisabled = true
        ),
        segments = emptyList(),
        passengers = emptyList(),
        tariffServices = emptyList(),
        serviceComplects = emptyList()
    )
}

private fun toDatabaseModel(
    profileOrder: ProfileOrder,
    userId: String,
    segmentsDb: List<OrderSegmentDbModel>
): OrderDbModel {
    // Joins per-segment flight labels. For example, segments ("UT", "123") and ("", "") give
    // "UT123, UT---".
    val flightNumberFullJoined = segmentsDb
        .joinToString(separator = ", ") { it.getFlightNumberFull() }

    // The departure city and start time come from the first segment; the arrival city and end time
    // come from the last segment of any direction. With no segments the cities become "?" and the
    // times become DATE_TIME_NONE.
    val firstSegmentDb = segmentsDb.firstOrNull()
    val lastSegmentDb = segmentsDb.lastOrNull()

    return OrderDbModel(
        id = profileOrder.orderId,
        tripType = profileOrder.tripType,
        flightNumbers = flightNumberFullJoined,
        departureCityName = firstSegmentDb?.departureCityName ?: "?",
        arrivalCityName = lastSegmentDb?.arrivalCityName ?: "?",
        journeyStartTime = firstSegmentDb?.departureTime ?: DATE_TIME_NONE,
        journeyEndTime = lastSegmentDb?.arrivalTime ?: DATE_TIME_NONE,
        isEmpty = false,
        bookingIdentifier = profileOrder.bookingIdentifier,
        passengerLastName = profileOrder.lastName,
        currentSegmentId = null, //информация не доступна
        ticketNumbers = profileOrder.ticketNumbers,
        isSuccessful = profileOrder.success,
        failedStatusMessage = profileOrder.text,
        standByNotificationDue = null, //информация не доступна
        standByTimesList = null, //информация не доступна
        userId = userId,
        isCreatedByGuest = isGuest(userId),
        rloc = profileOrder.rloc,
        isServiceSellDisabled = false //информация не доступна
    )
}

private fun List<ProfileSegment>.toDatabaseModels(
    orderId: String
): List<OrderSegmentDbModel> {
    // Null text fields become "?" and null times become DATE_TIME_NONE, but a null flight number
    // becomes "" and a null duration becomes 0. Because "?" is not empty, a null airline with
    // flight "123" later gives the label "?123", not "UT123".
    return this.map { segment ->
        OrderSegmentDbModel(
            orderId = orderId,
            departurePortCode = segment.departurePortCode ?: "?",
            departurePortName = segment.departurePortName ?: "?",
            departureCityCode = segment.departureCityCode ?: "?",
            departureCityName = segment.departureCityName ?: "?",
            departureTime = segment.departureTime ?: DATE_TIME_NONE,
            arrivalPortCode = segment.arrivalPortCode ?: "?",
            arrivalPortName = segment.arrivalPortName ?: "?",
            arrivalCityCode = segment.arrivalCityCode ?: "?",
            arrivalCityName = segment.arrivalCityName ?: "?",
            arrivalTime = segment.arrivalTime ?: DATE_TIME_NONE,
            airCompanyCode = segment.aircompanyCode ?: "?",
            flightNumber = segment.flightNumber ?: "",
            direction = segment.direction,
            internalId = segment.internalId,
            checkInCloseTime = segment.checkInClosing,
            checkInIsOpen = segment.checkInIsOpen,
            flightTimeSeconds = segment.duration ?: 0,
            isStandBySegment = segment.standby,
            standByGenericText = segment.standbyText
        )
    }
}

/**
 * Only empty strings are replaced. For example, ("", "") gives "UT---", ("S7", "") gives "S7---",
 * and ("?", "") gives "?---".
 */
private fun OrderSegmentDbModel.getFlightNumberFull(): String {
    val airCompanyCodeFixed = airCompanyCode.takeIf { it.isNotEmpty() }
    val flightNumberFixed = flightNumber.takeIf { it.isNotEmpty() }
    return "${airCompanyCodeFixed ?: "UT"}${flightNumberFixed ?: "---"}"
}

fun OrderDescriptorDbModel.toDomainModel(): OrderDescriptor {
    return OrderDescriptor(
        orderId = orderId,
        rloc = rloc ?: throw ModelMapException("failed to map order descriptor db model: rloc is null"),
        lastName = this.lastName ?: throw ModelMapException("failed to map order descriptor db model: lastName is null")
    )
}

fun OrderNM.toDatabaseModel(userId: String?): OrderFullDbModel {
    // The extractors each read the same OrderNM independently, so their order does not matter.
    // Between them they need a non-null orderId and segments, and a non-null rloc whenever there
    // are passengers or complects.
    return OrderFullDbModel(
        order = this.extractOrderFields(userId),
        segments = this.extractSegments(),
        passengers = this.extractPassengers(),
        tariffServices = this.extractTariffServices(),
        serviceComplects = this.extractAllServiceComplects()
    )
}

fun OrderNM.extractOrderFields(userId: String?): OrderDbModel {
    // orderId and segments must be non-null. The arrival city comes from the last segment whose
    // direction is To, so for a round trip it is the outbound destination, or "" if there is none,
    // while journeyEndTime takes the last segment of any direction. The passenger last name comes
    // from the first passenger. A null ticketsActive stays null, and null docnos are dropped. A
    // null serviceSellDisable means selling is allowed.
    return OrderDbModel(
        id = this.orderId!!,
        tripType = this.ticketType.toDomainModel(),
        flightNumbers = this.segments!!.joinToString(separator = ", ") { it.flightNumberFull },
        departureCityName = this.segments!!.firstOrNull()?.departureCityName.orEmpty(),
        arrivalCityName = this.segments!!.lastOrNull { it.direction == Direction.To }?.arrivalCityName.orEmpty(),
        journeyStartTime = this.segments!!.firstOrNull()?.departureTime ?: DATE_TIME_NONE,
        journeyEndTime = this.segments!!.lastOrNull()?.arrivalTime ?: DATE_TIME_NONE,
        isEmpty = false,
        bookingIdentifier = this.bookingIdentifier,
        passengerLastName = this.passengers?.firstOrNull()?.lastName,
        currentSegmentId = this.currentSegmentId,
        ticketNumbers = this.ticketsActive?.filter { it.docno != null }?.map { it.docno!! },
        isSuccessful = this.success,
        failedStatusMessage = this.text,
        standByNotificationDue = null, // not avaliable
        standByTimesList = null, // not avaliable
        userId = userId,
        isCreatedByGuest = isGuest(userId),
        rloc = rloc,
        isServiceSellDisabled = serviceSellDisable ?: false
    )
}

fun OrderNM.extractSegments(): List<OrderSegmentDbModel> {
    // Port, city and time fields of every segment must be non-null or the whole conversion throws.
    // A missing airline or flight number becomes "", and a null direction is stored as "TO".
    return this.segments!!
        .map { segment ->
            OrderSegmentDbModel(
                orderId = orderId!!,
                departurePortCode = segment.departurePortCode!!,
                departurePortName = segment.departurePortName!!,
                departureCityCode = segment.departureCityCode!!,
                departureCityName = segment.departureCityName!!,
                departureTime = segment.departureTime!!,
                arrivalPortCode = segment.arrivalPortCode!!,
                arrivalPortName = segment.arrivalPortName!!,
                arrivalCityCode = segment.arrivalCityCode!!,
                arrivalCityName = segment.arrivalCityName!!,
                arrivalTime = segment.arrivalTime!!,
                airCompanyCode = segment.aircompanyCode ?: "",
                flightNumber = segment.flightNumber ?: "",
                direction = segment.direction.toOrderSegmentDirection(),
                internalId = segment.internalId,
                checkInCloseTime = segment.checkInClosing,
                checkInIsOpen = segment.checkInIsOpen,
                flightTimeSeconds = segment.duration ?: 0,
                isStandBySegment = segment.standby,
                standByGenericText = segment.standbyText
            )
        }
}

fun OrderNM.extractPassengers(): List<OrderPassengerDbModel> {
    // A null passenger list gives an empty result, so rloc is then not needed. Otherwise rloc and
    // each passengerId must be non-null. middleName is taken from secondName.
    return (passengers ?: emptyList())
        .map { passenger ->
            OrderPassengerDbModel(
                orderId = orderId!!,
                orderRLoc = rloc!!,
                passengerId = passenger.passengerId!!,
                firstName = passenger.firstName,
                middleName = passenger.secondName,
                lastName = passenger.lastName,
                birthday = passenger.birthday,
                documentNumber = passenger.docnumber,
                documentCountryCode = passenger.doccountry,
                documentType = passenger.doctype,
                ticketNumber = passenger.docno,
                ticketPassengerId = passenger.psgid
            )
        }
}

fun OrderNM.extractTariffServices(): List<OrderTariffServiceDbModel> {
    // only offers with both marketing fare id and code are taken
    val forwardOffer = this.forwardOffer?.takeIf {
        // The filter here guarantees that the marketingFareId!! and marketingFareCode!! inside the
        // maps below cannot fail. When an offer is dropped, all of its fare services are dropped
        // with it.
        it.marketingFareId != null && it.marketingFareCode != null
    }
    val returnOffer = this.returnOffer?.takeIf {
        it.marketingFareId != null && it.marketingFareCode != null
    }

    // Each fare service is stored with its offer's ids, and its status is stored as the integer 0,
    // 1 or 2 that toTariffServiceStatus reads back.
    val tariffServicesForward = forwardOffer
        ?.fareServices
        .orEmpty()
        .map { service ->
            OrderTariffServiceDbModel(
                orderId = orderId!!,
                code = service.code,
                name = service.name,
                value = service.value,
                status = service.status.toTariffServiceStatusInt(),
                tariffCode = forwardOffer!!.marketingFareId!!,
                tariffName = forwardOffer.marketingFareCode!!,
                tariffName2 = forwardOffer.marketingFareCode2,
                isForwardDirection = true,
                fareCode = forwardOffer.fareCode
            )
        }

    val tariffServicesReturn = returnOffer
        ?.fareServices
        .orEmpty()
        .map { service ->
            OrderTariffServiceDbModel(
                orderId = orderId!!,
                code = service.code,
                name = service.name,
                value = service.value,
                status = service.status.toTariffServiceStatusInt(),
                tariffCode = returnOffer!!.marketingFareId!!,
                tariffName = returnOffer.marketingFareCode!!,
                tariffName2 = returnOffer.marketingFareCode2,
                isForwardDirection = false,
                fareCode = returnOffer.fareCode
            )
        }

    // Forward services come before return services in the combined list.
    val tariffServices = tariffServicesForward + tariffServicesReturn
    return tariffServices
}

fun PreauthorizedOrder.toDbModel(): PreauthorizedOrderDbModel =
    with(this) {
        PreauthorizedOrderDbModel(
            authOrderId = authOrderId,
            lastName = lastName,
            departureCityName = departureCityName,
            arrivalCityName = arrivalCityName,
            firstSegmentDepartureTime = firstSegmentDepartureTime,
            lastSegmentArrivalTime = lastSegmentArrivalTime,
            roundTrip = isRoundTrip,
            statusMessage = statusMessage,
            status = status
        )
    }

fun PreauthorizedOrderDbModel.toDomainModel(): PreauthorizedOrder =
    with(this) {
        // Exact inverse of PreauthorizedOrder.toDbModel.
        PreauthorizedOrder(
            authOrderId = authOrderId,
            lastName = lastName,
            departureCityName = departureCityName,
            arrivalCityName = arrivalCityName,
            firstSegmentDepartureTime = firstSegmentDepartureTime,
            lastSegmentArrivalTime = lastSegmentArrivalTime,
            isRoundTrip = roundTrip,
            statusMessage = statusMessage,
            status = status
        )
    }

private fun OrderNM.extractAllServiceComplects(): List<OrderComplectDbModel> {
    // The plain let passes a null service through to extractServiceComplects, which returns an
    // empty list for it. The result keeps a fixed group order: meal, baggage, insurance, then
    // seat.
    return listOf(
        services?.meal.let { extractServiceComplects(it) },
        services?.baggage.let { extractServiceComplects(it) },
        services?.insurance.let { extractServiceComplects(it) },
        services?.seat.let { extractServiceComplects(it)}
    ).flatten()
}

private fun OrderNM.extractServiceComplects(
    service: BookingServicesResponse.Service?
): List<OrderComplectDbModel> {
    // A null service, content or complects list contributes nothing. orderId and rloc are
    // dereferenced only inside the map, so they must be non-null only when at least one complect
    // exists.
    return service?.content
        .orEmpty()
        .flatMap { group ->
            group.complects
                .orEmpty()
                .map { complect ->
                    complect.toDbOrderComplect(
                        orderId = this.orderId!!,
                        rloc = this.rloc!!,
                        serviceGroup = service,
                        serviceGroupInfo = group
                    )
                }
        }
}

private fun BookingServicesResponse.Complect.toDbOrderComplect(
    orderId: String,
    rloc: String,
    serviceGroup: BookingServicesResponse.Service?,
    serviceGroupInfo: BookingServicesResponse.ServiceGroup?
): OrderComplectDbModel {
    // A complect counts as insurance only when type2 is exactly "insurance". For insurance,
    // freeText receives an encoded premium, offer URL and rules URL, defaulting to 0f and "", and
    // serviceGroupNameRu receives the package name. extractDomainInsuranceDescription reads both
    // back. insuranceDescription is stored separately for every type.
    val isInsuranceService = type2.isInsuranceType()
    val rawInsuranceDescription = if (isInsuranceService) {
        encodeInsuranceDescription(
            premium = this.descriptionRu?.insuranceSum ?: 0f,
            ofertaUrl = this.descriptionRu?.ofertaUrl ?: "",
            rulesUrl = this.descriptionRu?.insuranceRulesUrl ?: ""
        )
    } else null

    return OrderComplectDbModel(
        orderId = orderId,
        orderRLoc = rloc,
        id = this.id.requireField("Complect's id"),
        type = this.type,
        type2 = this.type2,
        rfisc = this.rfisc,
        segmentId = this.segmentId,
        maxCount = this.maxCount,
        passengerId = this.passengerId,
        priceRu = this.priceRu,
        priceBeforeDiscount = this.priceBeforeDiscount,
        discountPercent = this.discountPercent?.toInt(),
        discount = this.discount,
        nameEn = this.complectNameEn,
        nameRu = this.complectNameRu,
        defaultApplicabilityPassengers = this.defaultApplicability?.passengers,
        applicabilityPassengers = this.applicability?.passengers,
        ingredients = this.ingredients?.map { ingredient ->
            ingredient.toDatabaseModel()
        },
        imageFullPath = this.imageFullPath,
        imagePreviewPath = this.imagePreviewPath,
        sortOrder = this.order,

        //this field is polymorphic
        freeText = if (!isInsuranceService) this.freetext else rawInsuranceDescription,

        serviceDescription = serviceGroup?.description,
        servicePrimaryDescription = serviceGroup?.primaryDescription,
        serviceGroupCode = serviceGroupInfo?.code,

        //this field depends on service type
        serviceGroupNameRu = if (!isInsuranceService) serviceGroupInfo?.nameRu
            else this.descriptionRu?.packageName,

        insuranceDescription = this.descriptionRu?.toDatabaseModel()
    )
}

fun OrderComplect.toDomainModel(): ServicesFormation.Complect {
    // Applicability is rebuilt from the single stored segmentId and passengerId, each as a
    // one-element list or null. defaultApplicability is always null here. discountPercent is
    // widened to a float, and descriptionRu is built only for insurance complects.
    val isInsuranceService = type2.isInsuranceType()
    return ServicesFormation.Complect(
        id = id,
        type = type,
        type2 = type2,
        rfisc = rfisc,
        priceRu = priceRu,
        priceBeforeDiscount = priceBeforeDiscount,
        discount = discount,
        discountPercent = discountPercent.toFloat(),
        complectNameEn = nameEn,
        complectNameRu = nameRu,
        complectName = null,
        ingredients = ingredients?.map { toDomainModel(it) },
        imageFullPath = imageFullPath,
        imagePreviewPath = imagePreviewPath,
        maxCount = maxCount,
        applicability = ServicesFormation.Applicability(
            segments = segmentId?.let { listOf(it) },
            passengers = passengerId?.let { listOf(it) }
        ),
        defaultApplicability = null,
        descriptionRu = if (isInsuranceService) extractDomainInsuranceDescription(this) else null,
        segmentId = segmentId,
        passengerId = passengerId,
        order = sortOrder,
        freetext = this.freeText
    )
}

private fun BookingServicesResponse.InsuranceDescription.toDatabaseModel(): OrderComplectDbModel.InsuranceDescription {
    // Field-for-field copy of the network insurance description into its database form.
    return OrderComplectDbModel.InsuranceDescription(
        packageName = this.packageName,
        packageType = this.packageType,
        insuranceSum = this.insuranceSum,
        currency = this.currency,
        ofertaUrl = this.ofertaUrl,
        insuranceRulesUrl = this.insuranceRulesUrl
    )
}

private fun extractDomainInsuranceDescription(
    complectDb: OrderComplect
): ServicesFormation.InsuranceDescription {

    // The decoded triple is read positionally: first is the premium, second the offer URL and
    // third the rules URL, the same order encodeInsuranceDescription receives them in. A null
    // freeText makes all three null. The currency is always "RUB", and packageName comes from
    // serviceGroupNameRu, where toDbOrderComplect stores the insurance package name.
    val extractedFields = complectDb.freeText
        ?.let { decodeInsuranceDescription(it) }

    return ServicesFormation.InsuranceDescription(
        packageName = complectDb.serviceGroupNameRu,
        packageType = null,
        insuranceSum = extractedFields?.first,
        currency = "RUB",
        ofertaUrl = extractedFields?.second,
        insuranceRulesUrl = extractedFields?.third ?: null
    )
}

private fun BookingServicesResponse.Ingredient.toDatabaseModel(): OrderComplectDbModel.Ingredient {
    // Field-for-field copy. Nulls are kept here and only defaulted when the row is mapped to
    // OrderComplectIngredient.
    return OrderComplectDbModel.Ingredient(
        titleRu = this.titleRu,
        descriptionRu = this.descriptionRu,
        extraDescriptionRu = this.extraDescriptionRu,
        titleEn = this.titleEn,
        descriptionEn = this.descriptionEn,
        extraDescriptionEn = this.extraDescriptionEn
    )
}

private fun TripTypeNM?.toDomainModel(): String {
    // A null trip type is stored as one-way, so only an explicit RoundTrip reads back as a round
    // trip.
    return when (this) {
        TripTypeNM.OneWayTrip, null -> "OneWayTrip"
        TripTypeNM.RoundTrip -> "RoundTrip"
    }
}

private fun Direction?.toOrderSegmentDirection(): String {
    // Writes the strings that toDirection parses, with null treated as To.
    return when (this) {
        Direction.To, null -> "TO"
        Direction.Back -> "BACK"
    }
}

private fun String.toDirection(): Direction {
    // The match is exact and case-sensitive. For example, "to" or "" throws ModelMapException and
    // aborts the whole order mapping.
    return when (this) {
        "TO" -> Direction.To
        "BACK" -> Direction.Back
        else -> throw ModelMapException("unknown direction string: $this")
    }
}

private fun FareServiceStatus.toTariffServiceStatusInt(): Int =
    when (this) {
        FareServiceStatus.Included -> 0
        FareServiceStatus.Charge -> 1
        FareServiceStatus.NotAvailable -> 2
    }

private fun Int.toTariffServiceStatus(): TariffServiceStatus =
    when (this) {
        0 -> TariffServiceStatus.Included
        1 -> TariffServiceStatus.Charge
        2 -> TariffServiceStatus.NotAvailable
        else -> throw ModelMapException("unknown tariff status value: $this")
    }

private fun String?.isInsuranceType(): Boolean {
    // The comparison is exact and case-sensitive: "Insurance" and null are both false.
    return this == "insurance"
}
