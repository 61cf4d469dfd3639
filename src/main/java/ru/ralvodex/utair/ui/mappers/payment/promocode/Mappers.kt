/*
 * Builds the network request body for a promo code check from domain transaction data. The public
 * mapper converts the segment, offer, service and passenger lists element by element through
 * private helpers. These helpers rename fields to the request's snake-case names. owrt is passed
 * through unchanged.
 */
package ru.ralvodex.utair.ui.mappers.payment.promocode

import ru.ralvodex.utair.data.mappers.flights.toNetwork
import ru.ralvodex.utair.domain.models.payment.promocode.PromoCode
import ru.ralvodex.utair.network.models.PromoCodeCheckParams

fun PromoCode.TransactionData.toNetworkModel() =
    PromoCodeCheckParams.TransactionData(
        owrt = owrt,
        segments = segments.map { it.toNetworkModel() },
        offers = offers.map { it.toNetworkModel() },
        services = services.map { it.toNetworkModel() },
        passengers = passengers.map { it.toNetworkModel() }
    )

/**
 * A null direction stays null. Otherwise the data-layer toNetwork conversion is applied.
 */
private fun PromoCode.Segment.toNetworkModel() =
    PromoCodeCheckParams.Segment(
        ak = ak,
        arrival_airport_code = arrivalAirportCode,
        arrival_city_code = arrivalCityCode,
        departure_airport_code = departureAirportCode,
        departure_city_code = departureCityCode,
        arrival_date = arrivalDate,
        departure_date = departureDate,
        direction = direction?.toNetwork(),
        clazz = clazz,
        flight_number = flightNumber,
        oak = oak,
        rbd = rbd
    )

private fun PromoCode.Offer.toNetworkModel() =
    PromoCodeCheckParams.Offer(
        fare_code = fareCode,
        marketing_fare_code2 = marketingFareCode2
    )

/**
 * All service fields, including count and price, pass through unchanged.
 */
private fun PromoCode.Service.toNetworkModel() =
    PromoCodeCheckParams.Service(
        rfisc = rfisc,
        id = id,
        segment_id = segmentId,
        passenger_id = passengerId,
        count = count,
        price = price
    )

/**
 * Only the birthday and the document number are sent. documentNumber becomes docnumber.
 */
private fun PromoCode.Passenger.toNetworkModel() =
    PromoCodeCheckParams.Passenger(
        birthday = birthday,
        docnumber = documentNumber
    )
