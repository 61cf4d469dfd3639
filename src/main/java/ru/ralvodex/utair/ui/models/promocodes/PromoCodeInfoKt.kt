/*
 * Turns a promo-code check response into a PromoCodeInfo and renders discount amounts as localized
 * strings. toPromoCodeInfo parses measure codes through toDiscountType and derives the total
 * discount relative to the given price. buildDiscountString is shared with
 * PromoCodeInfo.resolveTotalDiscount.
 */
@file:JvmName("PromoCodeInfoKt")

package ru.ralvodex.utair.ui.models.promocodes

import android.content.res.Resources
import kotlin.math.roundToInt
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.R
import ru.ralvodex.utair.ui.models.promocodes.PromoCodeInfo.DiscountType
import ru.ralvodex.utair.ui.util.formatPrice

fun PromoCodeCheckResponse.toPromoCodeInfo(price: Float): PromoCodeInfo {
    val ticketsType = this.tickets?.measure?.toDiscountType()
    val servicesType = this.services?.measure?.toDiscountType()
    val ticketsValue = this.tickets?.value?.toInt() ?: 0
    val servicesValue = this.services?.value?.toInt() ?: 0
    val discount = this.discount?.roundToInt() ?: 0
    // A price of 0 gives 0 instead of dividing by zero. For example, a discount of 500 on a price
    // of 2000 gives 25.0, which rounds to 25.
    val discountPercent = if (price != 0f) discount * 100 / price else 0f
    val discountPercentInt = discountPercent.roundToInt()
    // A nonzero discount whose percent rounds to 0 or 100 is shown in rubles instead. For example,
    // 5 on a price of 2000 is 0.25%, which rounds to 0, so the total becomes 5 Rubles. A price of
    // 0 also lands here.
    val useFullPriceDiscount = (discountPercentInt == 0 || discountPercentInt == 100) && discount != 0
    // A part's discount is kept only when its measure code is recognised and its discount field is
    // present. Otherwise it becomes 0 with type Percent. expireDate is always null from this path.
    return PromoCodeInfo(
            code = this.code ?: "?",
            ticketDiscount = if (ticketsType != null && this.tickets?.discount != null) ticketsValue else 0,
            ticketDiscountType = ticketsType ?: DiscountType.Percent,
            servicesDiscount = if (servicesType != null && this.services?.discount != null) servicesValue else 0,
            servicesDiscountType = servicesType ?: DiscountType.Percent,
            isReusable = this.reusable == true,
            totalDiscount = if (useFullPriceDiscount) discount else discountPercentInt,
            totalDiscountType = if (useFullPriceDiscount) DiscountType.Rubles else DiscountType.Percent,
            expireDate = null
    )
}

/**
 * Any code other than the three letters returns null, which zeroes that part's discount in
 * toPromoCodeInfo.
 */
private fun String.toDiscountType(): DiscountType? {
    return when (this) {
        "P" -> DiscountType.Percent
        "M" -> DiscountType.Miles
        "R" -> DiscountType.Rubles
        else -> null
    }
}

internal fun buildDiscountString(resources: Resources, type: DiscountType, discount: Int): String {
    return when (type) {
        DiscountType.Percent -> resources.getString(R.string.discount_percent, discount)
        DiscountType.Rubles -> resources.getString(R.string.discount_price, formatPrice(discount.toFloat(), "РУБ"))
        // The miles text uses a plural resource selected by the discount count.
        DiscountType.Miles -> resources.getString(R.string.discount_miles, resources.getQuantityString(ru.utair.android.R.plurals.profile_miles_count, discount, discount.toString()))
    }
}
