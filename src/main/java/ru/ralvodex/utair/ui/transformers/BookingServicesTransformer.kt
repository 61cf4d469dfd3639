/*
 * Builds the flat row list for the booking services screen from a ServicesSelection: every service
 * gets one summary header row, and only services whose type is in the expanded set also get detail
 * rows. The details are assembled in a fixed order: an opening divider, an optional "not
 * available" notice, the selected-groups block, then the purchased-groups block, which needs to
 * know whether the selected block came before it. Each group in either block expands into a route
 * row, one row per service name and a spacer. Prices go through getFormattedPrice, which strikes
 * through the pre-discount amount only when it is higher.
 */
package ru.ralvodex.utair.ui.transformers

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import ru.ralvodex.utair.core.util.toNonBreaking
import ru.ralvodex.utair.core.util.withSpans
import ru.ralvodex.utair.domain.models.main.DisplayableData
import ru.ralvodex.utair.domain.models.main.DisplayableItem
import ru.ralvodex.utair.domain.models.services.ServicesSelection
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.ui.booking.services.items.BookingServicesButtons
import ru.ralvodex.utair.ui.booking.services.items.BookingServicesGroupItem
import ru.ralvodex.utair.ui.booking.services.items.BookingServicesItem
import ru.ralvodex.utair.ui.booking.services.items.BookingServicesNameItem
import ru.ralvodex.utair.ui.booking.services.items.BookingServicesTitleItem
import ru.ralvodex.utair.ui.util.formatPrice
import ru.ralvodex.utair.ui.util.formatPriceNumber
import ru.ralvodex.utair.ui.util.getColorCompat
import ru.ralvodex.utair.ui.util.adapters.items.DividerItem
import ru.ralvodex.utair.ui.util.adapters.items.HorizontalSpaceItem
import ru.utair.android.R

/**
 * The context is used only to resolve string and colour resources while rows are built.
 */
class BookingServicesTransformer(
    private val context: Context
) : DisplayableDataTransformer<ServicesSelection, Set<ServicesSelection.ServiceType>, Unit> {

    /**
     * A shared spacer placed before section titles and after every group; the same instance is
     * added many times to every list built.
     */
    private val spaceItem16dp = HorizontalSpaceItem(
        R.color.white,
        12,
        12,
        16
    )

    /**
     * A shared spacer that closes the added block and the purchased block.
     */
    private val spaceItem8dp = HorizontalSpaceItem(
        R.color.white,
        12,
        12,
        heightDp = 8
    )

    /**
     * A paddingStartDp of 52 insets this divider inside a card, unlike the full-width divider
     * (paddingStartDp 0) that opens the details.
     */
    private val innerDivider = DividerItem(
        backgroundColorRes = R.color.white,
        paddingStartDp = 52,
        paddingEndDp = 16,
        parentMarginStartDp = 12,
        parentMarginEndDp = 12
    )

    /**
     * selectedData is Unit and ignored. Expansion is keyed by service type, so two services with
     * the same type expand and collapse together. Services keep their input order, and each header
     * is followed directly by its own details.
     */
    override fun transform(
        data: ServicesSelection,
        expandedData: Set<ServicesSelection.ServiceType>,
        selectedData: Unit
    ): DisplayableData<ServicesSelection> {
        val items = mutableListOf<DisplayableItem>()
        data.services.forEach { service ->
            val isExpanded = expandedData.contains(service.type)
            val headerItem = getBookingServicesHeaderItem(service, isExpanded)
            // A collapsed service contributes only its header, so adding or removing its type in
            // expandedData is enough to show or hide its details.
            val detailsItems = if (isExpanded) getBookingServicesDetailsItems(service) else emptyList()

            items.add(headerItem)
            items.addAll(detailsItems)
        }
        return DisplayableData(data, items)
    }

    private fun getBookingServicesHeaderItem(
        service: ServicesSelection.Service,
        isExpanded: Boolean
    ): BookingServicesItem {
        // A null or empty customTitle falls back to the per-type resource title.
        val title = if (service.customTitle.isNullOrEmpty()) getServiceTitle(service.type) else service.customTitle

        // Only the first selected group feeds the header; with no selected groups the description
        // can end up null.
        val selectedGroup = if (service.selectedGroups.isNotEmpty()) service.selectedGroups.first() else null
        // A non-blank warning replaces the description only for editable services; a non-editable
        // service shows the first selected group's description even when a warning exists.
        val subtitle = if (service.warning.isNullOrBlank() || !service.isEditable) selectedGroup?.description else service.warning
        // The warning flag ignores isEditable, so a non-editable service with a warning shows the
        // icon while its subtitle is the group description.
        val warningIconVisibility = !service.warning.isNullOrBlank()

        return BookingServicesItem(
            serviceType = service.type,
            title = title,
            formattedPrice = getFormattedPrice(
                service.priceBeforeDiscount,
                service.price,
                service.currency
            ),
            description = subtitle,
            hasWarningMessage = warningIconVisibility,
            isExpanded = isExpanded,
            isEditable = service.isEditable,
            hasPurchasedItems = service.hasPurchasedItems,
            hasSelectedItems = service.hasSelectedItems
        )
    }

    private fun getBookingServicesDetailsItems(
        service: ServicesSelection.Service
    ): List<DisplayableItem> {
        // Both flags are read once; the selected flag is also passed on so the purchased block can
        // tell whether a selected block was drawn above it.
        val selectedLeftPurchasedItems = service.hasPurchasedItems
        val selectedRightSelectedItems = service.hasSelectedItems

        val selectedGroup = if (service.selectedGroups.isNotEmpty()) service.selectedGroups.first() else null

        return buildList {
            // This divider is always the first detail row, even when neither block follows.
            add(DividerItem(paddingStartDp = 0, parentMarginStartDp = 12, parentMarginEndDp = 12))

            // A non-editable Meal or SeatBooking service gets a disabled "not available" title
            // whose reason is the first selected group's description; getPurchasedServices repeats
            // this same test to decide on its own title.
            if (!service.isEditable && setOf(ServicesSelection.ServiceType.Meal, ServicesSelection.ServiceType.SeatBooking).contains(service.type)) {
                add(spaceItem16dp)

                add(BookingServicesTitleItem(
                    title = context.getString(ru.ralvodex.utair.ui.R.string.booking_services_status_not_available),
                    disableReason = selectedGroup?.description,
                    isDisable = true,
                    totalPrice = null,
                    hasPurchasedItems = false
                ))
            }

            // Selected groups come before purchased ones, and the flag passed to
            // getPurchasedServices depends on this order.
            if (selectedRightSelectedItems) {
                addAll(getSelectedServices(service))
            }

            if (selectedLeftPurchasedItems) {
                addAll(getPurchasedServices(selectedRightSelectedItems, service))
            }
        }
    }

    /**
     * Splits selected groups by isDisabledByServer into two blocks: accepted groups under an
     * "added" title with the service total and, except for SeatCheckIn, a button row; rejected
     * groups after the inset divider under a disabled "not available" title with no price.
     */
    private fun getSelectedServices(serviceInCard: ServicesSelection.Service): List<DisplayableItem> {
        return buildList {
            // groupBy keeps input order within each key, and a key with no groups is absent from
            // the map, so its whole block, title included, is skipped.
            val groupedNames = serviceInCard.selectedGroups.asSequence().groupBy { it.isDisabledByServer }
            groupedNames[false]?.let {
                add(spaceItem16dp)

                add(BookingServicesTitleItem(
                    title = context.getString(ru.ralvodex.utair.ui.R.string.booking_services_status_added),
                    disableReason = null,
                    isDisable = false,
                    totalPrice = getFormattedPrice(
                        serviceInCard.priceBeforeDiscount,
                        serviceInCard.price,
                        serviceInCard.currency
                    ),
                    hasPurchasedItems = false
                ))

                addAll(it.flatMap(::getServiceGroupItems))

                // SeatCheckIn gets no buttons here; every other type gets a button row flagged as
                // having selected items.
                if (serviceInCard.type != ServicesSelection.ServiceType.SeatCheckIn)
                    add(BookingServicesButtons(
                        hasSelectedItems = true,
                        serviceType = serviceInCard.type
                    ))

                add(spaceItem8dp)
            }
            // The disabled block gets no buttons and no closing spaceItem8dp; it ends with the
            // spacer from its last group.
            groupedNames[true]?.let {
                add(innerDivider)

                add(spaceItem16dp)

                add(BookingServicesTitleItem(
                    title = context.getString(ru.ralvodex.utair.ui.R.string.booking_services_status_not_available),
                    disableReason = null,
                    isDisable = true,
                    totalPrice = null,
                    hasPurchasedItems = false
                ))

                addAll(it.flatMap(::getServiceGroupItems))
            }
        }
    }

    /**
     * selectedRightSelectedItems tells whether getSelectedServices already emitted rows above this
     * block.
     */
    private fun getPurchasedServices(
        selectedRightSelectedItems: Boolean,
        serviceInCard: ServicesSelection.Service
    ): List<DisplayableItem> {
        return buildList {
            // A divider and a "purchased" title are added only when something sits above in the
            // details: either the selected block, or the "not available" notice, which uses the
            // same Meal/SeatBooking test as getBookingServicesDetailsItems. Otherwise only a
            // spacer follows the opening divider.
            if (selectedRightSelectedItems || (!serviceInCard.isEditable && setOf(
                    ServicesSelection.ServiceType.Meal,
                    ServicesSelection.ServiceType.SeatBooking).contains(serviceInCard.type))) {
                add(innerDivider)

                add(spaceItem16dp)

                add(BookingServicesTitleItem(
                    title = context.getString(ru.ralvodex.utair.ui.R.string.booking_services_subtitle_purchased),
                    disableReason = null,
                    isDisable = false,
                    totalPrice = null,
                    hasPurchasedItems = true
                ))
            } else {
                add(spaceItem16dp)
            }
            // Purchased groups are listed whether or not the service is editable.
            addAll(serviceInCard.purchasedGroups.flatMap(::getServiceGroupItems))
            // Buttons appear here only for editable services with nothing selected; when
            // selections exist, button placement is left to the selected block.
            if (serviceInCard.isEditable && !selectedRightSelectedItems) add(
                BookingServicesButtons(
                    hasSelectedItems = false,
                    serviceType = serviceInCard.type
                )
            )

            add(spaceItem8dp)
        }
    }

    /**
     * Each group becomes a route row (flight number, cities, description and the disabled flag),
     * its item names in order, and a spacer; an empty itemNames list leaves just the route row and
     * the spacer.
     */
    private fun getServiceGroupItems(group: ServicesSelection.ServiceNamesGroup): List<DisplayableItem> {
        return buildList {
            add(
                BookingServicesGroupItem(
                    group.arrivalCity,
                    group.departureCity,
                    group.flightNumberFull,
                    group.description,
                    group.isDisabledByServer
                )
            )
            addAll(group.itemNames.map { it.toDisplayableItem() })
            add(spaceItem16dp)
        }
    }

    private fun ServicesSelection.ServiceName.toDisplayableItem(): BookingServicesNameItem {
        return BookingServicesNameItem(asString())
    }

    // Name, then the struck-through discounted price, then the price and/or count
    private fun ServicesSelection.ServiceName.asString(): SpannableStringBuilder {
        // There are three cases. With originalPrice, the text is the formatted price followed by "
        // x count" when count is set. With only count, it is just " x count". With neither, it is
        // an empty string. Example: originalPrice 450 and count 2 give the formatted 450 followed
        // by " x 2".
        val optionalPriceAndCount = originalPrice
            ?.let { originalPrice -> "${formatPrice(originalPrice, currencyCode)}${count?.let { " x $it" } ?: ""}".toNonBreaking() }
            ?: count?.let { " x ${count}".toNonBreaking() }
            ?: ""
        // The struck-through number is formatted with an empty currency argument, so only the
        // trailing price carries the currency.
        val discountedPriceString = discountedPrice?.let { discountedPrice -> formatPriceNumber(discountedPrice, "") }

        val builder = SpannableStringBuilder().append(name)
        // The space after the name is added only for a non-blank name, so a blank name does not
        // leave a leading space.
        if (name.isNotBlank()) builder.append(" ")
        if (discountedPriceString != null) {
            builder
                .withSpans(discountedPriceString, StrikethroughSpan())
                .append(" ")
        }
        return builder.append(optionalPriceAndCount)
    }

    /**
     * Example: priceBeforeDiscount 1500 and priceAfterDiscount 1200 give a grey struck-through
     * 1500 without currency, a space, then 1200 formatted with the currency. A null before-price,
     * or one equal to or below 1200, gives only the formatted 1200.
     */
    private fun getFormattedPrice(
        priceBeforeDiscount: Float?,
        priceAfterDiscount: Float,
        currency: String
    ): CharSequence {
        val priceAfterDiscountString = formatPrice(priceAfterDiscount, currency)
        return if (priceBeforeDiscount != null && priceBeforeDiscount > priceAfterDiscount) {
            val priceBeforeDiscountString = formatPriceNumber(priceBeforeDiscount, "")
            SpannableStringBuilder()
                .withSpans(
                    priceBeforeDiscountString,
                    StrikethroughSpan(),
                    ForegroundColorSpan(
                        context.getColorCompat(R.color.secondary_grey)
                    ))
                .append(" ")
                .append(priceAfterDiscountString)
        } else priceAfterDiscountString
    }

    /**
     * The when is used as an expression with no else, so it must cover every ServiceType;
     * SeatCheckIn and SeatBooking share one title.
     */
    private fun getServiceTitle(type: ServicesSelection.ServiceType): String {
        val title = when (type) {
            ServicesSelection.ServiceType.SeatCheckIn -> ru.ralvodex.utair.ui.R.string.booking_seat_select_title
            ServicesSelection.ServiceType.SeatBooking -> ru.ralvodex.utair.ui.R.string.booking_seat_select_title
            ServicesSelection.ServiceType.Baggage -> ru.ralvodex.utair.ui.R.string.booking_baggage_title
            ServicesSelection.ServiceType.Meal -> ru.ralvodex.utair.ui.R.string.booking_meal_title
            ServicesSelection.ServiceType.Insurance -> ru.ralvodex.utair.ui.R.string.booking_insurance_fallback_title
            ServicesSelection.ServiceType.UpgradeToBusiness -> ru.ralvodex.utair.ui.R.string.booking_upgrade_to_business_title
        }
        return context.getString(title)
    }
}
