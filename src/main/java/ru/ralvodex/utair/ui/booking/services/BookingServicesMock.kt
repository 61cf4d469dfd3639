/*
 * Builds fake meal service entries for the booking services screen and appends them to a caller's
 * list when asked. addMockServicesIfNeed calls one private builder per scenario. Each builder
 * calls getGroups for its purchased and selected sides, and getGroups calls itemName for every
 * item. Prices, cities and flight numbers are drawn at random on every call, so the same scenario
 * generally differs from one run to the next. The object keeps no mutable state; only the
 * read-only lists and the range below are shared.
 */
package ru.ralvodex.utair.ui.booking.services

import java.util.Random

import ru.ralvodex.utair.domain.models.services.ServicesSelection

object BookingServicesMock {
    /**
     * Range handed to random for every price field; see random for the values it actually yields.
     */
    private val numbers = 0..40_000

    /**
     * Does nothing when isNeeded is false; otherwise it appends ten entries, in the order written,
     * after whatever the list already holds. Every builder returns a non-null Service, so each
     * ?.let always adds its entry.
     */
    fun addMockServicesIfNeed(services: ArrayList<ServicesSelection.Service>, isNeeded: Boolean) {
        if (isNeeded) {
            purchased1AndSelected1(true)?.let { services.add(it) }
            purchased1AndSelected3(true)?.let { services.add(it) }

            purchased3AndSelected1(true)?.let { services.add(it) }
            purchased3AndSelected3(true)?.let { services.add(it) }
            purchased3AndSelected3(false)?.let { services.add(it) }

            purchased3AndSelected3NoDiscount(true)?.let { services.add(it) }

            selected(true)?.let { services.add(it) }
            selected(false)?.let { services.add(it) }

            purchased(true)?.let { services.add(it) }
            purchased(false)?.let { services.add(it) }
        }
    }

    /**
     * Each group picks one of these at random, independently of its cities.
     */
    private val flightNumberList = listOf(
        "UT-1111",
        "UT-2111",
        "UT-3111",
        "UT-4111",
        "UT-5111"
    )

    /**
     * departureCity and arrivalCity are drawn separately from this list, so one group can get the
     * same city for both.
     */
    private val cityNames = listOf(
        "Калининград",
        "Питер",
        "Москва",
        "Жопа мира",
        ""
    )
    /**
     * max 0 gives one purchased group of two items. purchasedItemsCount is 2 when enabled and 0 when
     * disabled, because disabled groups carry no items.
     */
    private fun purchased1AndSelected1(
        isEnabled: Boolean
    ): ServicesSelection.Service {
        // Kept in a local so that purchasedItemsCount is counted from the very list passed as
        // purchasedGroups.
        val purchasedGroups = getGroups(0, isEnabled, true)
        // minPrice, price, priceBeforeDiscount and purchasedPrice are each drawn separately, so no
        // ordering between them holds, for example price may exceed priceBeforeDiscount;
        // discountPercent is zero in every builder.
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.Meal,
            selectedIds = listOf("1", "2", "3"),
            minPrice = random(numbers).toFloat(),
            price = random(numbers).toFloat(),
            priceBeforeDiscount = random(numbers).toFloat(),
            discountPercent = 0f,
            currency = "РУБ",
            purchasedPrice = random(numbers).toFloat(),

            selectedGroups = getGroups(0, isEnabled, false),
            purchasedGroups = purchasedGroups,

            purchasedItemsCount = purchasedGroups.flatMap { it.itemNames }.size,

            isEditable = isEnabled,
            customTitle = "",
            warning = null
        )
    }

    /**
     * max 0 on the purchased side gives one group of two items, and max 2 on the selected side
     * gives three groups of six. When enabled, purchasedItemsCount is 2 and 18 items are selected;
     * when disabled, both sides have groups with no items and the count is 0.
     */
    private fun purchased1AndSelected3(
        isEnabled: Boolean
    ): ServicesSelection.Service {
        val purchasedGroups = getGroups(0, isEnabled, true)
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.Meal,
            selectedIds = listOf("1", "2", "3"),
            minPrice = random(numbers).toFloat(),
            price = random(numbers).toFloat(),
            priceBeforeDiscount = random(numbers).toFloat(),
            discountPercent = 0f,
            currency = "РУБ",
            purchasedPrice = random(numbers).toFloat(),

            selectedGroups = getGroups(2, isEnabled, false),
            purchasedGroups = purchasedGroups,

            purchasedItemsCount = purchasedGroups.flatMap { it.itemNames }.size,

            isEditable = isEnabled,
            customTitle = "",
            warning = null
        )
    }

    /**
     * max 2 gives three purchased groups of six items, so purchasedItemsCount is 18 when enabled. This
     * entry has only one passenger id.
     */
    private fun purchased3AndSelected1(
        isEnabled: Boolean
    ): ServicesSelection.Service {
        val purchasedGroups = getGroups(2, isEnabled, true)
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.Meal,
            selectedIds = listOf("1"),
            minPrice = random(numbers).toFloat(),
            price = random(numbers).toFloat(),
            priceBeforeDiscount = random(numbers).toFloat(),
            discountPercent = 0f,
            currency = "РУБ",
            purchasedPrice = random(numbers).toFloat(),

            selectedGroups = getGroups(0, isEnabled, false),
            purchasedGroups = purchasedGroups,

            purchasedItemsCount = purchasedGroups.flatMap { it.itemNames }.size,

            isEditable = isEnabled,
            customTitle = "",
            warning = null
        )
    }

    /**
     * max 3 gives four groups of eight items on each side, so purchasedItemsCount is 32 when enabled.
     */
    private fun purchased3AndSelected3(
        isEnabled: Boolean
    ): ServicesSelection.Service {
        val purchasedGroups = getGroups(3, isEnabled, true)
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.Meal,
            selectedIds = listOf("1", "2", "3"),
            minPrice = random(numbers).toFloat(),
            price = random(numbers).toFloat(),
            priceBeforeDiscount = random(numbers).toFloat(),
            discountPercent = 0f,
            currency = "РУБ",
            purchasedPrice = random(numbers).toFloat(),

            selectedGroups = getGroups(3, isEnabled, false),
            purchasedGroups = purchasedGroups,

            purchasedItemsCount = purchasedGroups.flatMap { it.itemNames }.size,

            isEditable = isEnabled,
            customTitle = "",
            warning = null
        )
    }

    /**
     * Same shape as purchased3AndSelected3, but priceBeforeDiscount is fixed at zero.
     */
    private fun purchased3AndSelected3NoDiscount(
        isEnabled: Boolean
    ): ServicesSelection.Service {
        val purchasedGroups = getGroups(3, isEnabled, true)
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.Meal,
            selectedIds = listOf("1", "2", "3"),
            minPrice = random(numbers).toFloat(),
            price = random(numbers).toFloat(),
            priceBeforeDiscount = 0f,
            discountPercent = 0f,
            currency = "РУБ",
            purchasedPrice = random(numbers).toFloat(),

            selectedGroups = getGroups(3, isEnabled, false),
            purchasedGroups = purchasedGroups,

            purchasedItemsCount = purchasedGroups.flatMap { it.itemNames }.size,

            isEditable = isEnabled,
            customTitle = "",
            warning = null
        )
    }

    /**
     * Purchased only, with no passengers and no selected groups. purchasedItemsCount is 18 when enabled.
     */
    private fun purchased(
        isEnabled: Boolean
    ): ServicesSelection.Service {
        val purchasedGroups = getGroups(2, isEnabled, true)
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.Meal,
            selectedIds = emptyList(),
            minPrice = random(numbers).toFloat(),
            price = random(numbers).toFloat(),
            priceBeforeDiscount = random(numbers).toFloat(),
            discountPercent = 0f,
            currency = "РУБ",
            purchasedPrice = random(numbers).toFloat(),

            selectedGroups = emptyList(),
            purchasedGroups = purchasedGroups,

            purchasedItemsCount = purchasedGroups.flatMap { it.itemNames }.size,

            isEditable = isEnabled,
            customTitle = "",
            warning = null
        )
    }

    /**
     * Selected only. purchasedPrice is zero, and purchasedItemsCount is not passed, so it keeps the model's
     * default.
     */
    private fun selected(
        isEnabled: Boolean
    ): ServicesSelection.Service {
        // max 4 gives five selected groups of ten items each when enabled. When disabled there are
        // still five groups, each with a description and no items, and selectedIds is empty.
        return ServicesSelection.Service(
            type = ServicesSelection.ServiceType.Meal,
            selectedIds = if (isEnabled) {
                listOf("1", "2", "3")
            } else {
                // The elvis below turns this null into emptyList, so selectedIds is never null.
                null
            } ?: emptyList(),
            minPrice = random(numbers).toFloat(),
            price = random(numbers).toFloat(),
            priceBeforeDiscount = random(numbers).toFloat(),
            discountPercent = 0f,
            currency = "РУБ",
            purchasedPrice = 0f,

            selectedGroups = getGroups(4, isEnabled, false),
            purchasedGroups = emptyList(),

            isEditable = isEnabled,
            customTitle = "",
            warning = null
        )
    }

    /**
     * Builds max + 1 groups, each holding max * 2 + 2 items when enabled; for example, max 2 gives
     * 3 groups of 6. Disabled groups get a description and no items.
     */
    private fun getGroups(max: Int, isEnabled: Boolean, purchased: Boolean): List<ServicesSelection.ServiceNamesGroup> {
        // Each of the max + 1 groups draws its own cities and flight number, so the purchased and
        // selected sides of one service, built by separate calls, get unrelated routes.
        return (0..max).map { i ->
            val disableReason = if (isEnabled) null else "Not editable because Bla-bla-bla"
            ServicesSelection.ServiceNamesGroup(
                departureCity = cityNames.random(),
                arrivalCity = cityNames.random(),
                flightNumberFull = flightNumberList.random(),
                description = disableReason,
                itemNames = if (isEnabled) {
                    (0..(max * 2 + 1)).map { j -> itemName(j, purchased) }
                } else {
                    // An empty list here is why a disabled service ends up with
                    // purchasedItemsCount 0.
                    emptyList()
                }
            )
        }
    }

    /**
     * Index 3 with purchased true yields the name "Purchased product3", with no space before the
     * index; "РУБ" is passed as the second argument for every item.
     */
    private fun itemName(index: Int, purchased: Boolean): ServicesSelection.ServiceName {
        return ServicesSelection.ServiceName(
            (if (purchased) "Purchased" else "Selected") +
                    " product" + index,
            "РУБ"
        )
    }

    private fun random(range: IntRange): Int {
        // nextInt(bound) returns 0 to bound - 1, so for 0..40_000 the result is 0 to 39_999. A
        // range whose end equals its start gives a bound of zero, and Random.nextInt then throws
        // IllegalArgumentException.
        return Random().nextInt(range.endInclusive - range.start) + range.start
    }
}
