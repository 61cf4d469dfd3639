/*
 * Holds a checked promo code's ticket, services and total discounts, each paired with a
 * DiscountType, plus a reusability flag and an optional expiry. resolveTotalDiscount renders only
 * the total, delegating to buildDiscountString in the sibling file. equals, hashCode and toString
 * are hand-written over all nine constructor properties, including the private ones, so instances
 * compare by value.
 */
package ru.ralvodex.utair.ui.models.promocodes

import android.content.res.Resources
import org.threeten.bp.ZonedDateTime

class PromoCodeInfo(
        val code: String,
        val ticketDiscount: Int,
        private val ticketDiscountType: DiscountType,
        private val servicesDiscount: Int,
        private val servicesDiscountType: DiscountType,
        val isReusable: Boolean,
        private val totalDiscount: Int,
        private val totalDiscountType: DiscountType,
        val expireDate: ZonedDateTime?
) {
    /**
     * Ticket and services discounts are not formatted here, only the total with its own type.
     */
    fun resolveTotalDiscount(resources: Resources): String {
        return buildDiscountString(resources, totalDiscountType, totalDiscount)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromoCodeInfo) return false

        if (code != other.code) return false
        if (ticketDiscount != other.ticketDiscount) return false
        if (ticketDiscountType != other.ticketDiscountType) return false
        if (servicesDiscount != other.servicesDiscount) return false
        if (servicesDiscountType != other.servicesDiscountType) return false
        if (isReusable != other.isReusable) return false
        if (totalDiscount != other.totalDiscount) return false
        if (totalDiscountType != other.totalDiscountType) return false
        if (expireDate != other.expireDate) return false

        return true
    }

    /**
     * Uses the same nine fields as equals, so equal instances hash alike. Fields are folded in
     * declaration order with multiplier 31. isReusable contributes 1 or 0, and a null expireDate
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + ticketDiscount
        result = 31 * result + ticketDiscountType.hashCode()
        result = 31 * result + servicesDiscount
        result = 31 * result + servicesDiscountType.hashCode()
        result = 31 * result + (if (isReusable) 1 else 0)
        result = 31 * result + totalDiscount
        result = 31 * result + totalDiscountType.hashCode()
        result = 31 * result + (expireDate?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PromoCodeInfo(code=$code, ticketDiscount=$ticketDiscount, ticketDiscountType=$ticketDiscountType, " +
                "servicesDiscount=$servicesDiscount, servicesDiscountType=$servicesDiscountType, " +
                "isReusable=$isReusable, totalDiscount=$totalDiscount, totalDiscountType=$totalDiscountType, " +
                "expireDate=$expireDate)"
    }

    /**
     * Unit of a discount amount. Response codes "P", "M" and "R" map to these in toDiscountType.
     */
    enum class DiscountType {
        Percent,
        Rubles,
        Miles
    }
}
