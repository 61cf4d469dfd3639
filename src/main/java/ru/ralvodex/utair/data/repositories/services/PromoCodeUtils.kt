/*
 * Builds PromoCode.TransactionData, which describes the round-trip flag, segments, fare offers,
 * selected services and passengers, either from a new booking (BookingData) or from an existing
 * order's additional-purchase state (OrderServicesData). For a booking the data is built in two
 * steps: stage 1 fills everything except services, and stage 2 copies the TransactionData held in
 * bookingData.promoCheckTransactionData and replaces only its services. Segments always come from
 * the services response and get their airport and city codes from flight segments with the same
 * flight number. Services are collected per category (meal, baggage, insurance, seat) by matching
 * each passenger's selected service and segment to a complect, and seat complects can take their
 * price from the seat selection.
 */
package ru.ralvodex.utair.data.repositories.services

import ru.ralvodex.utair.domain.interactors.services.complectsForServicePerSegmentId
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.booking.services.seat_select.SeatSelectionData
import ru.ralvodex.utair.domain.models.orders.OrderOfferShort
import ru.ralvodex.utair.domain.models.payment.promocode.PromoCode
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.domain.models.services.PassengerServiceInfo
import ru.ralvodex.utair.domain.models.services.ServicesFormation
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData

/**
 * Services are left empty here and are filled by stage 2; owrt is "OW" only when no return offer
 * is selected, and null products give no offers.
 */
fun createTransactionDataStage1(
        bookingData: BookingData,
        servicesResponse: ServicesFormation
): PromoCode.TransactionData {

    return PromoCode.TransactionData(
            owrt = if (bookingData.selectedReturnOffer == null) "OW" else "RT",
            segments = createSegments(bookingData, servicesResponse.segments),
            offers = createOffers(servicesResponse.products ?: emptyList()),
            services = emptyList(),
            passengers = createPassengers(bookingData)
    )

}

fun createTransactionDataStage2(
        bookingData: BookingData
): PromoCode.TransactionData {

    // Precondition: promoCheckTransactionData must be set, or the !! throws a
    // NullPointerException; only services is replaced, so every other field is reused as stored.
    return bookingData.promoCheckTransactionData!!.copy(
            services = createServices(bookingData)
    )

}

fun createTransactionData(
        orderServicesData: OrderServicesData
): PromoCode.TransactionData {

    // owrt is "OW" only when isRoundTrip is exactly false, so a null order or a null flag yields
    // "RT"; a null order also gives empty offers and passengers.
    return PromoCode.TransactionData(
            owrt = if (orderServicesData.order?.isRoundTrip == false) "OW" else "RT",
            segments = createSegments(orderServicesData),
            offers = createOffers(orderServicesData.order?.offersShort ?: emptySet()),
            services = createServices(orderServicesData),
            passengers = (orderServicesData.order?.passengers ?: emptyList()).map { passenger ->
                PromoCode.Passenger(
                        birthday = passenger.birthday,
                        documentNumber = passenger.documentNumber
                )
            }
    )

}

/**
 * Output order follows the set's iteration order, and the order's tariffName2 is sent as
 * marketingFareCode2.
 */
private fun createOffers(offers: Set<OrderOfferShort>): List<PromoCode.Offer> {
    return offers.map { offer ->
        PromoCode.Offer(
                fareCode = offer.fareCode,
                marketingFareCode2 = offer.tariffName2
        )
    }
}

/**
 * Gives one offer per product in list order, and duplicate products give duplicate offers.
 */
private fun createOffers(products: List<ServicesFormation.Product>): List<PromoCode.Offer> {
    return products.map {
        PromoCode.Offer(
                fareCode = it.fareCode,
                marketingFareCode2 = it.marketingFareCode2
        )
    }
}

private fun createSegments(
        data: OrderServicesData
): List<PromoCode.Segment> {
    // Order segments only add airport and city codes; the number and order of the result come from
    // the services response, so a null response yields an empty list even when the order has
    // segments.
    val orderSegments = data.order?.segments ?: emptyList()
    val servicesSegments = data.servicesResponse?.segments ?: emptyList()

    // firstOrNull means the first order segment with a given flight number wins, and with no match
    // all four airport and city codes stay null.
    return servicesSegments.map { segment ->
        val orderSegment = orderSegments.firstOrNull { orderSegment ->
            orderSegment.flightNumber == segment.flightNumber
        }
        PromoCode.Segment(
                ak = segment.ak,
                oak = segment.oak,
                rbd = segment.rbd,
                flightNumber = segment.flightNumber,
                departureAirportCode = orderSegment?.departurePortCode,
                departureCityCode = orderSegment?.departureCityCode,
                arrivalAirportCode = orderSegment?.arrivalPortCode,
                arrivalCityCode = orderSegment?.arrivalCityCode,
                departureDate = segment.departureDate,
                arrivalDate = segment.arrivalDate,
                direction = segment.direction,
                clazz = segment.clazz
        )
    }
}

private fun createSegments(
        data: BookingData,
        segments: List<ServicesFormation.Segment>?
): List<PromoCode.Segment> {
    // Forward segments come before return segments, so if both share a flight number, the forward
    // one supplies the codes.
    val allSegments = (data.selectedForwardOffer?.flight?.segments ?: emptyList()) +
            (data.selectedReturnOffer?.flight?.segments ?: emptyList())

    return (segments ?: emptyList()).map { segment ->
        val flightSegment = allSegments.firstOrNull { flightSegment ->
            flightSegment.flightNumber == segment.flightNumber
        }
        PromoCode.Segment(
                ak = segment.ak,
                oak = segment.oak,
                rbd = segment.rbd,
                flightNumber = segment.flightNumber,
                departureAirportCode = flightSegment?.departurePortCode,
                departureCityCode = flightSegment?.departureCityCode,
                arrivalAirportCode = flightSegment?.arrivalPortCode,
                arrivalCityCode = flightSegment?.arrivalCityCode,
                departureDate = segment.departureDate,
                arrivalDate = segment.arrivalDate,
                direction = segment.direction,
                clazz = segment.clazz
        )
    }
}

private fun createServices(
        data: BookingData
): List<PromoCode.Service> {

    // Each category is built on its own from the same complect, seat and passenger data, and a
    // null category or null services adds nothing.
    val services = data.servicesSelectionState.services
    val allMeals = createTransactionDataForService(
            services?.meal,
            data.servicesSelectionState.selectedComplects,
            data.servicesSelectionState.seatSelection,
            data.passengersDraft
    )
    val allBaggage = createTransactionDataForService(
            services?.baggage,
            data.servicesSelectionState.selectedComplects,
            data.servicesSelectionState.seatSelection,
            data.passengersDraft
    )
    val allInsurance = createTransactionDataForService(
            services?.insurance,
            data.servicesSelectionState.selectedComplects,
            data.servicesSelectionState.seatSelection,
            data.passengersDraft
    )
    val allSeats = createTransactionDataForService(
            services?.seat,
            data.servicesSelectionState.selectedComplects,
            data.servicesSelectionState.seatSelection,
            data.passengersDraft
    )
    // Concatenation fixes the output order as meals, then baggage, insurance and seats.
    return allMeals + allBaggage + allInsurance + allSeats
}

private fun createServices(
        data: OrderServicesData
): List<PromoCode.Service> {

    val services = data.servicesSelectionState.services
    val allMeals = createTransactionDataForPassengerServices(
            orderService = services?.meal,
            complectsMap = data.servicesSelectionState.selectedComplects,
            seatMap = data.servicesSelectionState.seatSelection,
            passengerServices = data.passengerServices
    )
    val allBaggage = createTransactionDataForPassengerServices(
            orderService = services?.baggage,
            complectsMap = data.servicesSelectionState.selectedComplects,
            seatMap = data.servicesSelectionState.seatSelection,
            passengerServices = data.passengerServices
    )
    val allInsurance = createTransactionDataForPassengerServices(
            orderService = services?.insurance,
            complectsMap = data.servicesSelectionState.selectedComplects,
            seatMap = data.servicesSelectionState.seatSelection,
            passengerServices = data.passengerServices
    )
    val allSeats = createTransactionDataForPassengerServices(
            orderService = services?.seat,
            complectsMap = data.servicesSelectionState.selectedComplects,
            seatMap = data.servicesSelectionState.seatSelection,
            passengerServices = data.passengerServices
    )
    return allMeals + allBaggage + allInsurance + allSeats
}

/**
 * Walks passenger, then selected service, then that service's segments; each segment gives at most
 * one Service, and mapNotNull drops segments with no matching complect.
 */
private fun createTransactionDataForPassengerServices(
        orderService: ServicesFormation.Service?,
        complectsMap: Map<String, Map<String, Set<String>>>,
        seatMap: Map<String, List<SeatSelectionData>>,
        passengerServices: List<PassengerServiceInfo>
): List<PromoCode.Service> {
    if (orderService == null) return emptyList()
    // The result is searched as pairs of segment id and complect, so a match needs both the
    // segment id and the complect id to equal the selected service's.
    val complectsToSegmentMap = complectsMap.complectsForServicePerSegmentId(orderService)
    return passengerServices.flatMap { passengerService ->
        passengerService.selectedServices.flatMap { service ->
            service.segments.mapNotNull { segment ->
                val segmentId = segment.id.first()
                complectsToSegmentMap
                        .firstOrNull { (id, complect) -> id == segmentId && complect.id == service.id }
                        ?.second
                        ?.toTransactionDataService(passengerService.serviceApplicabilityId, segmentId, seatMap)
            }
        }
    }
}

/**
 * Same matching as the order variant, but it reads the booking's draft passengers and their
 * serviceApplicabilityId.
 */
private fun createTransactionDataForService(
        orderService: ServicesFormation.Service?,
        complectsMap: Map<String, Map<String, Set<String>>>,
        seatMap: Map<String, List<SeatSelectionData>>,
        passengers: List<Passenger>
): List<PromoCode.Service> {
    if (orderService == null) return emptyList()
    val complectsToSegmentMap = complectsMap.complectsForServicePerSegmentId(orderService)
    return passengers.flatMap { passenger ->
        passenger.selectedServices.flatMap { service ->
            service.segments.mapNotNull { segment ->
                val segmentId = segment.id.first()
                // With duplicate pairs for one segment and service, only the first pair is priced.
                complectsToSegmentMap
                        .firstOrNull { (id, complect) -> id == segmentId && complect.id == service.id }
                        ?.second
                        ?.toTransactionDataService(passenger.serviceApplicabilityId, segmentId, seatMap)
            }
        }
    }
}

/**
 * Every service is sent with count 1 and tied to the passenger's applicability id and the segment
 * id; any complect whose rfisc is not "0B5" keeps priceRu.
 */
private fun ServicesFormation.Complect.toTransactionDataService(
        passengerServiceId: String,
        segmentId: String,
        seatMap: Map<String, List<SeatSelectionData>>
): PromoCode.Service {
    return PromoCode.Service(
            rfisc = this.rfisc,
            id = this.id,
            // seat services ("0B5") take the price of the selected seat when one is known
            price = if (this.rfisc == "0B5")
                seatMap.values.flatten().firstOrNull {
                    // All passengers' seat lists are flattened and searched, and the segment index
                    // is compared as text, so index 1 matches segmentId "1" but not "01"; no match
                    // or a null seatPrice falls back to priceRu.
                    it.passengerServiceId == passengerServiceId && it.segmentListIndex.toString() == segmentId
                }?.seatPrice ?: this.priceRu
            else this.priceRu,
            count = 1,
            passengerId = passengerServiceId,
            segmentId = segmentId
    )
}

private fun createPassengers(
        bookingData: BookingData
): List<PromoCode.Passenger> {
    // One entry per draft passenger; when data is null, birthday is null and documentNumber is an
    // empty string, and the birth date becomes a date-time at the start of that day.
    return bookingData.passengersDraft.map { passenger ->
        PromoCode.Passenger(
                birthday = passenger.data?.birthDate?.atStartOfDay(),
                documentNumber = passenger.data?.documentNumber ?: ""
        )
    }
}
