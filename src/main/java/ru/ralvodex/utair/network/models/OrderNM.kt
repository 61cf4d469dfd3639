/*
 * Holds one order as parsed from the network, every field nullable with a null default, and
 * derives a booking identifier and the forward and return offers from those fields.
 */
package ru.ralvodex.utair.network.models

import org.threeten.bp.LocalDateTime
import ru.ralvodex.utair.network.util.patchedRloc

data class OrderNM(
        val orderId: String? = null,
        val ticketType: TripTypeNM? = null,
        val transferStartTime: LocalDateTime? = null,
        val transferEndTime: LocalDateTime? = null,
        val currentSegmentId: String? = null,
        val rloc: String? = null,
        val ticketsActive: List<TicketActiveNM>? = null,
        val segments: List<OrderSegmentNM>? = null,
        val passengers: List<OrderPassengerNM>? = null,
        val additionalText: OrderAdditionalText? = null,
        val success: Boolean? = null,
        val text: String? = null,
        val offers: List<OrderOfferNM>? = null,
        val services: BookingServicesResponse.BookingServices? = null,
        val serviceSellDisable: Boolean? = null
) {
        /**
         * Null when rloc is null; otherwise rloc passed through patchedRloc.
         */
        val bookingIdentifier: String?
                get() = rloc?.patchedRloc()

        /**
         * Not null-safe: throws when offers is null or empty, so callers need at least one offer
         * here.
         */
        val forwardOffer: OrderOfferNM
                get() = offers!!.first()

        // A round trip with a single offer uses the forward offer for both directions
        val returnOffer: OrderOfferNM?
                get() = if (ticketType == TripTypeNM.RoundTrip)
                        /**
                         * For example, two offers give offers[1] as the return offer, while one
                         * offer reuses forwardOffer.
                         */
                        if (offers!!.size > 1)
                                offers[1]
                        else
                                forwardOffer
                else
                        null
}
