package ru.ralvodex.utair.ui.mappers.payment.promocode

import ru.ralvodex.utair.data.mappers.flights.toNetwork
import ru.ralvodex.utair.domain.models.payment.promocode.PromoCode
import ru.ralvodex.utair.network.models.PromoCodeCheckParams

/**
 * Each list is mapped element by element, keeping order, and empty lists stay empty. The lists are
 * read without null checks.
 */
fun PromoCode.TransactionData.toNetworkModel() =
    PromoCodeCheckParams.TransactionData(
        owrt = owrt,
        segments = segments.map { it.toNetworkModel() },
        offers = offers.map { it.toNetworkModel() },
        services = services.map { it.toNetworkModel() },
        passengers = passengers.map { it.toNetworkModel() }
    )

/**
 * Only direction needs conversion, through the flights toNetwork mapper. A null direction stays
 * null, and every other field is copied unchanged.
 */
private fun PromoCode.Segment.toNetworkModel() =
    PromoCodeCheckParams.Segment(
        ak = ak,
        arrivalAirportCode = arrivalAirportCode,
        arrivalCityCode = arrivalCityCode,
        departureAirportCode = departureAirportCode,
        departureCityCode = departureCityCode,
        arrivalDate = arrivalDate,
        departureDate = departureDate,
        direction = direction?.toNetwork(),
        clazz = clazz,
        flightNumber = flightNumber,
        oak = oak,
        rbd = rbd
    )

private fun PromoCode.Offer.toNetworkModel() =
    PromoCodeCheckParams.Offer(
        fareCode = fareCode,
        marketingFareCode2 = marketingFareCode2
    )

private fun PromoCode.Service.toNetworkModel() =
    PromoCodeCheckParams.Service(
        rfisc = rfisc,
        id = id,
        segmentId = segmentId,
        passengerId = passengerId,
        count = count,
        price = price
    )

private fun PromoCode.Passenger.toNetworkModel() =
    PromoCodeCheckParams.Passenger(
        birthday = birthday,
        documentNumber = documentNumber
    )
