/*
 * Describes a priced selection of extra services, each typed by ServiceType and given name groups
 * for its selected and its purchased items. Each Service works out its selection flags and item
 * count from those groups once, when it is constructed, so copy() recomputes them from the new
 * groups.
 */
package ru.ralvodex.utair.domain.models.services

data class ServicesSelection(
    val totalPrice: Float,
    val currency: String,
    val services: List<Service>
) {
    enum class ServiceType {
        SeatCheckIn,
        SeatBooking,
        Baggage,
        Meal,
        Insurance,
        UpgradeToBusiness
    }

    data class Service(
        val type: ServiceType,
        val selectedIds: List<String>,
        val price: Float,
        val minPrice: Float,
        val discountPercent: Float?,
        val priceBeforeDiscount: Float?,
        val currency: String,
        val purchasedPrice: Float?,
        val selectedGroups: List<ServiceNamesGroup>,
        val purchasedGroups: List<ServiceNamesGroup>,
        val customTitle: String? = null,
        val isEditable: Boolean = true,
        val purchasedItemsCount: Int = 0,
        val warning: String?,
        val payload: Any? = Unit
    ) {
        /**
         * Flattens every group's itemNames, so a service whose groups are all empty still has no
         * selected items.
         */
        val hasSelectedItems: Boolean = selectedGroups.flatMap { it.itemNames }.isNotEmpty()
        val hasPurchasedItems: Boolean = purchasedGroups.flatMap { it.itemNames }.isNotEmpty()
        /**
         * True only when there are selected items and the percent is above zero; for example, 10
         * percent with no selected names gives false.
         */
        val hasDiscount: Boolean = hasSelectedItems && discountPercent != null && discountPercent > 0f
        /**
         * Counts names, not their count fields: two groups of one name each give 2 even if a name
         * has a count of 3.
         */
        val selectedItemCount: Int = selectedGroups.flatMap { it.itemNames }.size
    }

    data class ServiceNamesGroup(
        val arrivalCity: String? = null,
        val departureCity: String? = null,
        val flightNumberFull: String? = null,
        val textToStrikeThroughInSubtitle: String? = null,
        val description: String? = null,
        val itemNames: List<ServiceName>,
        val isDisabledByServer: Boolean = false
    )

    data class ServiceName(
        val name: String,
        val currencyCode: String,
        val discountedPrice: Float? = null,
        val originalPrice: Float? = null,
        val count: Int? = null
    )
}
