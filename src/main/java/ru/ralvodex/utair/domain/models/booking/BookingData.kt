/*
 * Holds the state of one booking as it is filled in: search parameters, passenger drafts and
 * contacts, service choices, found and chosen offers, prices, a promo-check transaction and
 * payment flags. Every field has a default, so BookingData() starts with nothing chosen and zero
 * prices.
 */
package ru.ralvodex.utair.domain.models.booking

import ru.ralvodex.utair.domain.models.booking.flight.FlightOffer
import ru.ralvodex.utair.domain.models.booking.flight.FlightSearchResult
import ru.ralvodex.utair.domain.models.booking.flight_list.FlightSearchParams
import ru.ralvodex.utair.domain.models.booking.services.ServiceFlowResult
import ru.ralvodex.utair.domain.models.booking.summary.ChangedPriceDetail
import ru.ralvodex.utair.domain.models.booking.summary.PassengerContacts
import ru.ralvodex.utair.domain.models.payment.promocode.PromoCode
import ru.ralvodex.utair.domain.models.services.Passenger
import ru.ralvodex.utair.domain.models.services.ServicesSelectionState

/**
 * As a data class it has copy(), so a step can replace one field and keep the rest. A null
 * changedPriceDetails is distinct from an empty list, while passengersDraft uses an empty list to
 * mean no passengers.
 */
data class BookingData(
    val flightSearchParams: FlightSearchParams? = null,
    val passengersDraft: List<Passenger> = emptyList(),
    val passengerContacts: PassengerContacts? = null,
    val serviceRequestParams: ServiceRequestParams? = null,
    val servicesSelectionState: ServicesSelectionState = ServicesSelectionState(null, emptyList(), emptyList()),
    val flightSearchResult: FlightSearchResult? = null,
    val selectedForwardOffer: FlightOffer? = null,
    val selectedReturnOffer: FlightOffer? = null,
    val totalBookingServicesPrice: Float = 0f,
    val insuranceBookingServicePrice: Float = 0f,
    val serviceFlowResultState: ServiceFlowResult? = null,
    val promoCheckTransactionData: PromoCode.TransactionData? = null,
    val useAsyncBookingPayment: Boolean = false,
    val changedPriceDetails: List<ChangedPriceDetail>? = null
)
