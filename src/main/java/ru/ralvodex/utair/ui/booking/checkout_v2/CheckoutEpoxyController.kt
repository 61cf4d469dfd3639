/*
 * Builds the checkout summary screen as a list of Epoxy rows from a SummaryUM and the set of
 * expanded flight directions, and turns clicks on those rows into separate event streams.
 * buildModels adds rows from top to bottom: the total price and its breakdown, the discount
 * actions, and then each flight. A flight's segments, tariff and services appear only when its
 * direction is in the expanded set. Colored spacer rows separate the sections, and each row's
 * string id is built from the flight direction and list indices. Every click listener pushes a
 * (code, payload) pair into one relay, and the public streams split that relay by code.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import com.airbnb.epoxy.Typed2EpoxyController
import com.jakewharton.rxrelay2.PublishRelay

import ru.ralvodex.utair.domain.models.common.Direction
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.getTariffColor
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.DiscountActionsUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.FlightDetailsGroupUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.FlightHeaderUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.FlightSummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.PriceDetailsUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SegmentSummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.ServicesSummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.SummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.models.summary.TariffSummaryUM
import ru.ralvodex.utair.ui.booking.checkout_v2.view.summary.DiscountActionsViewModel_
import ru.ralvodex.utair.ui.booking.checkout_v2.view.summary.FlightHeaderViewModel_
import ru.ralvodex.utair.ui.booking.checkout_v2.view.summary.LayoverViewModel_
import ru.ralvodex.utair.ui.booking.checkout_v2.view.summary.SegmentInfoSummaryViewModel_
import ru.ralvodex.utair.ui.booking.checkout_v2.view.summary.SelectedServicesHeaderViewModel_
import ru.ralvodex.utair.ui.booking.checkout_v2.view.summary.SelectedServicesViewModel_
import ru.ralvodex.utair.ui.booking.checkout_v2.view.summary.TariffHeaderViewModel_
import ru.ralvodex.utair.ui.booking.checkout_v2.view.summary.TariffPriceDetailsViewModel_
import ru.ralvodex.utair.ui.booking.checkout_v2.view.summary.TotalPriceDetailsViewModel_
import ru.ralvodex.utair.ui.booking.checkout_v2.view.summary.TotalPriceSummaryViewModel_
import ru.ralvodex.utair.ui.util.filterEvents
import ru.ralvodex.utair.ui.views.HorizontalSpaceViewModel_
import ru.ralvodex.utair.ui.views.tariffs.TariffFareOptionViewModel_

class CheckoutEpoxyController :
        Typed2EpoxyController<SummaryUM, Set<Direction>>() {

    /**
     * This relay is shared by every click listener in the list. The only producers are the
     * listeners set in buildDiscountActions and buildFlightHeader, and each event pairs an Int
     * code with its payload.
     */
    private val eventRelay = PublishRelay.create<Pair<Int, Any>>()

    // Event codes: 0 - miles apply, 1 - promo code apply, 2 - miles cancel,
    // 3 - promo code cancel, 4 - flight header click
    val onFlightHeaderClicks = eventRelay.filterEvents<Direction>(4)
    val promoCodeApplyClicks = eventRelay.filterEvents<Unit>(1)
    val promoCodeCancelClicks = eventRelay.filterEvents<Unit>(3)
    val milesApplyClicks = eventRelay.filterEvents<Unit>(0)
    val milesCancelClicks = eventRelay.filterEvents<Unit>(2)

    /**
     * Typed2EpoxyController passes both arguments in together. Rows appear in the order the build
     * calls run, so reordering these calls reorders the screen. The controller never changes
     * expandedFlights itself; it only emits header clicks, and the caller must pass back an
     * updated set.
     */
    override fun buildModels(summary: SummaryUM, expandedFlights: Set<Direction>) {
        buildWhiteSpaceView("header_top_padding", dpHeight = 16)
        buildTotalPriceHeader(summary.totalPrice, summary.priceDetails)
        buildWhiteSpaceView("header_bottom_padding")
        buildDiscountActions(summary.discountActions)
        buildWhiteSpaceView("discount_actions_bottom_padding1")
        buildTranslucentSpaceView("discount_actions_bottom_padding2")
        buildFlights(summary.flights, expandedFlights)
    }

    private fun buildTotalPriceHeader(
            totalPrice: String,
            priceDetailsUMs: List<PriceDetailsUM>
    ) {
        TotalPriceSummaryViewModel_()
                .id("total_price_summary")
                .totalPrice(totalPrice)
                .addTo(this)

        // Ids use the list index, so two price details get total_price_details0 and
        // total_price_details1. If an entry moves within the list, Epoxy sees a content change at
        // that index rather than a move.
        priceDetailsUMs.forEachIndexed { idx, um ->
            TotalPriceDetailsViewModel_()
                    .id("total_price_details$idx")
                    .content(um)
                    .addTo(this)
        }
    }

    private fun buildDiscountActions(um: DiscountActionsUM) {
        // The boolean tells the listener whether the discount is already applied, so one button
        // toggles between actions. For miles, true sends code 2 (cancel) and false sends 0
        // (apply). For the promo code, true sends 3 and false sends 1.
        DiscountActionsViewModel_()
                .id("discount_actions")
                .content(um)
                .milesActionClickListener { milesApplied ->
                    eventRelay.accept(
                            (if (milesApplied) 2 else 0) to Unit
                    )
                }
                .promoCodeActionClickListener { promoCodeApplied ->
                    eventRelay.accept(
                            (if (promoCodeApplied) 3 else 1) to Unit
                    )
                }
                .addTo(this)
    }

    private fun buildFlights(ums: List<FlightSummaryUM>, expandedFlights: Set<Direction>) {
        ums.forEachIndexed { idx, um ->
            val direction = um.flightHeader.direction
            // A flight is expanded only when its direction is in the set. With an empty set, every
            // flight shows only its header followed by an 8dp translucent gap.
            val flightExpanded = direction in expandedFlights
            buildFlightHeader(um.flightHeader, flightExpanded)
            // The direction text prefixes every detail id and also the header id. Flights in the
            // list must therefore have distinct directions, or the ids would collide.
            if (flightExpanded) buildFlightDetails(um.detailsGroups, direction.toString())
            // An expanded flight ends with a 16dp gap after its details, and a collapsed one gets
            // the default 8dp. The flight index keeps these spacer ids unique.
            if (flightExpanded) buildTranslucentSpaceView("between_flights_padding2_$idx", 16)
            else buildTranslucentSpaceView("between_flights_padding3_$idx")
        }
    }

    private fun buildFlightHeader(
            um: FlightHeaderUM,
            flightIsExpanded: Boolean
    ) {
        FlightHeaderViewModel_()
                .id("flight_header${um.direction}")
                .content(um)
                .expanded(flightIsExpanded)
                .marginStartDp(8)
                .marginEndDp(8)
                .clickListener { eventRelay.accept(4 to it) }
                .addTo(this)
    }

    private fun buildFlightDetails(
            detailUMs: List<FlightDetailsGroupUM>,
            direction: String
    ) {
        // More than one detail group means a connecting itinerary. A 1dp translucent divider then
        // follows every group, including the last one.
        val isInterConnected = detailUMs.size > 1
        detailUMs.forEachIndexed { idx, um ->
            buildSegments(um.segments, um.layover, direction + idx)

            val tariffSummaryUM = um.tariff
            val servicesSummaryUM = um.services
            if (tariffSummaryUM != null) buildTariff(tariffSummaryUM, direction + idx)

            // When there is no tariff, orEmpty passes an empty code, so the closing pad still
            // takes its color from getTariffColor.
            val marketingFareCode = tariffSummaryUM?.header?.marketingFareCode
                    .orEmpty()
            val tariffColor = getTariffColor(marketingFareCode)

            // With services, the tariff block closes with a 16dp tariff-colored pad, followed by
            // the services block between pale-blue pads. Without services, only the tariff pad is
            // added. The two branches use different ids (padding1 vs padding2).
            if (servicesSummaryUM != null) {
                buildContentDependedSpaceView("tariff_bottom_padding1$direction$idx", 16, tariffColor)
                buildContentDependedSpaceView("services_top_padding2$direction$idx", color = R.color.pale_blue)
                buildSelectedServices(servicesSummaryUM, direction + idx)
                buildContentDependedSpaceView("services_bottom_padding$direction$idx", 16, R.color.pale_blue)
                if (isInterConnected) buildTranslucentSpaceView("flight_details_divider1$direction$idx", 1)
            } else {
                buildContentDependedSpaceView("tariff_bottom_padding2$direction$idx", 16, tariffColor)
                if (isInterConnected) buildTranslucentSpaceView("flight_details_divider2$direction$idx", 1)
            }
        }
    }

    private fun buildSegments(
            segments: List<SegmentSummaryUM>,
            layovers: List<Long>,
            id: String
    ) {
        val layoverCount = layovers.size

        segments.forEachIndexed { idx, um ->
            buildContentDependedSpaceView("segment_top_padding$id$idx", color = R.color.pale_blue)
            SegmentInfoSummaryViewModel_()
                    .id("segment_info_summary$id$idx")
                    .content(um)
                    .marginStartDp(8)
                    .marginEndDp(8)
                    .addTo(this)
            buildContentDependedSpaceView("segment_bottom_padding$id$idx", 16, R.color.pale_blue)

            // Layovers line up with segments by index, so a layover row follows segment idx only
            // while idx is below the layover count. For example, 3 segments and 2 layovers give:
            // segment, layover, segment, layover, segment.
            if (layovers.isNotEmpty() && idx < layoverCount) {
                LayoverViewModel_()
                        .id("layover$id$idx")
                        .layoverDuration(layovers[idx])
                        .marginStartDp(8)
                        .marginEndDp(8)
                        .addTo(this)
                buildContentDependedSpaceView("layover_bottom_padding$id$idx", color = R.color.pale_blue)
            } else Unit
        }
    }

    private fun buildTariff(
            um: TariffSummaryUM,
            direction: String
    ) {
        val header = um.header
        // The color chosen from the marketing fare code tints the header's top pad and the pad
        // before each fare option, so the tariff reads as one colored block.
        val tariffColor = getTariffColor(header.marketingFareCode)
        buildContentDependedSpaceView("tariff_header_top_padding$direction", 16, tariffColor)

        TariffHeaderViewModel_()
                .id("tariff_header$direction")
                .content(header)
                .marginStartDp(8)
                .marginEndDp(8)
                .addTo(this)

        um.priceDetails.forEachIndexed { idx, price ->
            TariffPriceDetailsViewModel_()
                    .id("tariff_price_details$direction$idx")
                    .content(price)
                    .marginStartDp(8)
                    .marginEndDp(8)
                    .addTo(this)
        }

        val options = um.options
        // Each fare option is preceded by an 8dp tariff-colored pad. The header and price detail
        // rows get no pads of their own.
        options.forEachIndexed { idx, option ->
            buildContentDependedSpaceView("tariff_options_top_padding$direction$idx", color = tariffColor)
            TariffFareOptionViewModel_()
                    .id("tariff_fare_option$direction$idx")
                    .content(option)
                    .marginStartDp(8)
                    .marginEndDp(8)
                    .addTo(this)
        }
    }

    private fun buildSelectedServices(
            um: ServicesSummaryUM,
            direction: String
    ) {
        // The header shows the services total and has no pad above it; the caller adds one. Each
        // service row below it gets its own 8dp pale-blue pad.
        SelectedServicesHeaderViewModel_()
                .id("selected_services_header$direction")
                .totalPrice(um.servicesTotalPrice)
                .marginStartDp(8)
                .marginEndDp(8)
                .addTo(this)

        um.selectedServices.forEachIndexed { idx, service ->
            buildContentDependedSpaceView("selected_services_top_padding$direction$idx", color = R.color.pale_blue)
            SelectedServicesViewModel_()
                    .id("selected_services$direction$idx")
                    .content(service)
                    .marginStartDp(8)
                    .marginEndDp(8)
                    .addTo(this)
        }
    }

    /**
     * Full-width spacer rows come in two variants: this one is white and buildTranslucentSpaceView
     * is translucent. Both take their colors from ru.utair.android.R rather than the imported R.
     */
    private fun buildWhiteSpaceView(
            id: String,
            dpHeight: Int = 8
    ) {
        HorizontalSpaceViewModel_()
                .id(id)
                .spaceHeightDp(dpHeight)
                .color(ru.utair.android.R.color.white)
                .addTo(this)
    }

    private fun buildTranslucentSpaceView(
            id: String,
            dpHeight: Int = 8
    ) {
        HorizontalSpaceViewModel_()
                .id(id)
                .spaceHeightDp(dpHeight)
                .color(ru.utair.android.R.color.translucent)
                .addTo(this)
    }

    /**
     * color is a color resource id, such as R.color.pale_blue or the result of getTariffColor. The
     * 8dp side margins match those of the content rows, so tinted pads line up with the card they
     * belong to.
     */
    private fun buildContentDependedSpaceView(
            id: String,
            dpHeight: Int = 8,
            color: Int
    ) {
        HorizontalSpaceViewModel_()
                .id(id)
                .spaceHeightDp(dpHeight)
                .color(color)
                .marginStartDp(8)
                .marginEndDp(8)
                .addTo(this)
    }
}
