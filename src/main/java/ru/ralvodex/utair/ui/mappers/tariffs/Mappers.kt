/*
 * Builds the tariff-selection screen items from flight and tariff data. A domain tariff becomes a
 * displayable item once the caller supplies selection state and the fare option limit. Each of its
 * services becomes a service item whose included flag and theme follow that state, and the reverse
 * mapper drops these UI-only values. Segment descriptions pair each flight segment with a layover
 * and put its airports on one line.
 */
package ru.ralvodex.utair.ui.mappers.tariffs

import ru.ralvodex.utair.domain.models.booking.flight.Flight
import ru.ralvodex.utair.domain.models.booking.flight.Segment
import ru.ralvodex.utair.domain.models.booking.flight.TariffServiceInfo
import ru.ralvodex.utair.domain.models.common.TariffServiceStatus
import ru.ralvodex.utair.domain.models.orders.OrderTariffService
import ru.ralvodex.utair.ui.booking.tariff.items.TariffServiceItem
import ru.ralvodex.utair.ui.booking.tariff.models.SegmentDescriptionItem
import ru.ralvodex.utair.ui.booking.tariff.models.TariffInfo
import ru.ralvodex.utair.ui.booking.tariff.models.TariffInfoItem
import ru.ralvodex.utair.ui.models.tariffs.TariffThemeUM

/**
 * isSelected, maxFareOptions, tariffServiceItems and showPrice are dropped here;
 * toDisplayableItem rebuilds them.
 */
fun TariffInfoItem.toDomainModel(): TariffInfo {
    return TariffInfo(
            categoryCode = categoryCode,
            name = name,
            subtitle = subtitle,
            price = price,
            isRecommended = isRecommended,
            services = services,
            isDisabled = isDisabled,
            disableReasonDescription = disableReasonDescription,
            currencyCode = currencyCode,
            marketingFareCode = marketingFareCode
    )
}

/**
 * Each service item gets this tariff's marketingFareCode, selection flag and disabled flag, so a
 * disabled tariff shows none of its services as included.
 */
fun TariffInfo.toDisplayableItem(
        isSelected: Boolean,
        maxFareOptions: Int
): TariffInfoItem {
    // showPrice is always true for an item built here.
    return TariffInfoItem(
            categoryCode = categoryCode,
            name = name,
            subtitle = subtitle,
            price = price,
            isRecommended = isRecommended,
            services = services,
            isDisabled = isDisabled,
            disableReasonDescription = disableReasonDescription,
            isSelected = isSelected,
            currencyCode = currencyCode,
            marketingFareCode = marketingFareCode,
            maxFareOptions = maxFareOptions,
            tariffServiceItems =
            this.services.map { it.toDisplayableItem(this.marketingFareCode, isSelected, isDisabled) },
            showPrice = true
    )
}


fun getSegmentDescriptions(flight: Flight): List<SegmentDescriptionItem> {
    // layoverIndex advances only when a layover is read, so segment i gets layover i in order;
    // with three segments and two layovers the third segment's layoverDuration is null.
    var layoverIndex = 0
    val layoversCount = flight.layovers.size
    return flight.segments.map { segment ->
        SegmentDescriptionItem(
                flightNumber = segment.flightNumberFull,
                departureTime = segment.departureTime,
                arrivalTime = segment.arrivalTime,
                airports = getSegmentAirports(segment),
                duration = segment.duration,
                layoverDuration = if (layoverIndex < layoversCount) {
                    flight.layovers[layoverIndex++].duration
                } else null,
                vehicleName = segment.vehicleName ?: "",
                vehicleDetailUrl = segment.vehicleDetailUrl,
                oakFullName = segment.oakFullName,
                hasStandByTariff = flight.standbyFlightInfo != null && flight.hasStandByTariff,
                standbyTitle = flight.standbyFlightInfo?.description?.title,
                // No Context here to format the stand-by times, so both texts stay null.
                formattedPossibleDepartureTimes = null,
                formattedNotificationTime = null
        )
    }
}

fun getSegmentAirports(segment: Segment): String {
    // For example Moscow, VKO and Sochi, AER give "Moscow, VKO – Sochi, AER", with an en dash
    // between the two ends.
    return "${segment.departurePortName}, ${segment.departurePortCode} – ${segment.arrivalPortName}, ${segment.arrivalPortCode}"
}

/**
 * Positional arguments; the seventh, the included flag, is true only when the service is in the
 * tariff and the parent tariff is not disabled, and the theme gets the same value with the fare
 * code and selection.
 */
fun TariffServiceInfo.toDisplayableItem(marketingFareCode: String, isSelected: Boolean, isParentDisabled: Boolean): TariffServiceItem {
    return TariffServiceItem(
            code,
            fullName,
            price,
            name,
            value,
            isEnabledForPayment,
            isIncludedInTariff && !isParentDisabled,
            showForCollapsed,
            marketingFareCode,
            TariffThemeUM(
                    marketingFareCode,
                    code,
                    isSelected,
                    isIncludedInTariff && !isParentDisabled
            ),
            isSelected
    )
}

/**
 * Order services have no fare code, full name or price here, so they use the fixed "LIGHT" theme,
 * empty texts and a selected state. Any status but NotAvailable counts as enabled and sets the
 * theme's fourth argument, while the included flag needs status Included.
 */
fun OrderTariffService.toDisplayableItem(): TariffServiceItem {
    return TariffServiceItem(
            code,
            "",
            "",
            name,
            value,
            status != TariffServiceStatus.NotAvailable,
            status == TariffServiceStatus.Included,
            true,
            "LIGHT",
            TariffThemeUM(
                    "LIGHT",
                    code,
                    false,
                    status != TariffServiceStatus.NotAvailable
            ),
            true
    )
}
