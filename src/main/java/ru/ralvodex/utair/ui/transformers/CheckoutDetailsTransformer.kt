/*
 * Builds the checkout breakdown list. Each direction flight gets a header row, and only a flight
 * in the expanded set also gets its detailed fare rows, an additional-services header, per-segment
 * service blocks and common prices. A divider follows each flight whether expanded or not, as
 * ruled at its addIf. Expanded-only rows are passed to addIf with isExpanded as the condition, so
 * they are constructed even for collapsed flights. After all flights, one footer row per entry in
 * flightServices is appended regardless of expansion. Top padding is chosen by position, so the
 * first title-like row in a run stays compact and later ones are spaced apart.
 */
package ru.ralvodex.utair.ui.transformers

import ru.ralvodex.utair.core.util.addIf
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.booking.checkout_v2.items.BookingCheckoutComplectItem
import ru.ralvodex.utair.ui.booking.checkout_v2.items.BookingCheckoutFlightHeaderItem
import ru.ralvodex.utair.ui.booking.checkout_v2.items.BookingCheckoutSectionHeaderItem
import ru.ralvodex.utair.ui.booking.checkout_v2.items.BookingCheckoutServicesFooterItem
import ru.ralvodex.utair.ui.booking.checkout_v2.items.BookingCheckoutServicesHeaderItem
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails
import ru.ralvodex.utair.ui.util.adapters.items.DividerItem

/**
 * Expansion is keyed by the DirectionFlight value itself, so the set must hold values matching
 * those in data.flights; selectedData is unused.
 */
class CheckoutDetailsTransformer :
    DisplayableDataTransformer<CheckoutDetails, Set<CheckoutDetails.DirectionFlight>, Unit> {

    override fun transform(
        data: CheckoutDetails,
        expandedData: Set<CheckoutDetails.DirectionFlight>,
        selectedData: Unit
    ): DisplayableData<CheckoutDetails> {
        val items = mutableListOf<DisplayableItem>()

        // index is passed to the header as flightIndex and later decides whether this flight is
        // the last one.
        data.flights.forEachIndexed { index, directionFlight ->
            val isExpanded = expandedData.contains(directionFlight)

            items.add(
                BookingCheckoutFlightHeaderItem(
                    flightForwardDirection = directionFlight.departureCityName,
                    flightReturnDirection = directionFlight.arrivalCityName,
                    flightPrice = directionFlight.flightPriceFull,
                    flightCurrency = directionFlight.flightCurrencyCode,
                    isExpanded = isExpanded,
                    flightIndex = index,
                )
            )

            // The first PassengerCategory row keeps Default top padding while later category rows
            // get Large. Example: rows Adult, fare, Child, fare give Adult Default and Child
            // Large, and both fare rows are nested with Default.
            val bigPriceTitle = directionFlight.flightPricesDetailed
                .firstOrNull { it.type == CheckoutDetails.DetailsType.PassengerCategory }

            items.run {
                // Rows with a null name are skipped entirely, and a row without its own currency
                // falls back to the flight's currency.
                directionFlight.flightPricesDetailed.forEach { item ->
                    val name = item.name ?: return@forEach

                    val padding = if (item.type == CheckoutDetails.DetailsType.PassengerCategory && bigPriceTitle != item) {
                        BookingCheckoutComplectItem.Padding.Large
                    } else BookingCheckoutComplectItem.Padding.Default

                    addIf(
                        condition = isExpanded,
                        BookingCheckoutComplectItem(
                            name = name,
                            price = item.pricePerPerson,
                            currencyCode = item.currencyCode ?: directionFlight.flightCurrencyCode,
                            isHeader = item.type == CheckoutDetails.DetailsType.PassengerCategory,
                            isNested = item.type != CheckoutDetails.DetailsType.PassengerCategory,
                            count = item.personCount,
                            topPadding = padding,
                        )
                    )
                }
            }

            items.run {
                // The section header needs both segment services and fare rows, so a flight with
                // services but no fare details shows its service rows without this header.
                addIf(
                    condition = directionFlight.segmentedServices.isNotEmpty()
                            && directionFlight.flightPricesDetailed.isNotEmpty() && isExpanded,
                    BookingCheckoutSectionHeaderItem(
                        name = R.string.booking_checkout_additional_services to "",
                        price = directionFlight.servicesFullPrice,
                        currency = directionFlight.flightCurrencyCode
                    )
                )
            }

            // With exactly one segment, segment headers are omitted.
            val hasSingleService = directionFlight.segmentedServices.size == 1

            // With two or more segments each one gets a header, and every segment but the first
            // gets a large top padding; with no segments this loop adds nothing.
            directionFlight.segmentedServices.forEachIndexed { serviceIndex, segmentedService ->

                items.run {
                    addIf(
                        condition = isExpanded && !hasSingleService,
                        BookingCheckoutServicesHeaderItem(
                            flightNumber = segmentedService.segmentFlightNumberFull,
                            arrivalCity = segmentedService.segmentFlightArrivalCity,
                            departureCity = segmentedService.segmentFlightDepartureCity,
                            largeTopPadding = serviceIndex != 0
                        )
                    )
                }

                // This follows the same rule as bigPriceTitle: the first title row in a segment
                // keeps Default padding, and later title rows get Large.
                val bigTitlePrice = segmentedService.servicePricesDetailed.firstOrNull { it.isTitle }

                segmentedService.servicePricesDetailed.forEach { serviceItem ->

                    val padding = if (serviceItem.isTitle && bigTitlePrice != serviceItem) {
                        BookingCheckoutComplectItem.Padding.Large
                    } else BookingCheckoutComplectItem.Padding.Default

                    items.run {
                        addIf(
                            condition = isExpanded,
                            BookingCheckoutComplectItem(
                                name = serviceItem.name,
                                price = serviceItem.price,
                                currencyCode = serviceItem.currencyCode,
                                isHeader = serviceItem.isTitle,
                                isNested = !serviceItem.isTitle,
                                count = serviceItem.count,
                                topPadding = padding
                            )
                        )
                    }
                }
            }

            // The first common price gets Big padding to separate it from the segment rows.
            directionFlight.commonServicePrices.forEachIndexed { commonIndex, price ->

                val padding = if (commonIndex == 0) BookingCheckoutComplectItem.Padding.Big else BookingCheckoutComplectItem.Padding.Default

                // Unlike the other price rows, these set bottomPadding explicitly.
                items.run {
                    addIf(
                        condition = isExpanded,
                        BookingCheckoutComplectItem(
                            name = price.name,
                            price = price.price,
                            currencyCode = price.currencyCode,
                            isHeader = price.isTitle,
                            isNested = !price.isTitle,
                            count = price.count,
                            topPadding = padding,
                            bottomPadding = BookingCheckoutComplectItem.Padding.Default
                        )
                    )
                }
            }

            // A divider follows every flight except the last. The last flight also gets one when
            // flight-wide services follow. The top padding is 16 when the flight is expanded and 0
            // when collapsed.
            items.run {
                addIf(
                    condition = data.flights.lastIndex != index || data.flightServices.isNotEmpty(),
                    DividerItem(paddingTopDp = if (isExpanded) 16 else 0)
                )
            }
        }

        // Footer rows ignore expandedData and always come after the last flight's rows.
        data.flightServices.forEach { service ->
            items.add(
                BookingCheckoutServicesFooterItem(
                    description = service.description,
                    name = service.name,
                    price = service.price,
                    currencyCode = service.currencyCode,
                )
            )
        }

        return DisplayableData(data, items)
    }
}
