/*
 * Maps a tariff marketing code, a service code and the selected and enabled flags to Android color
 * and drawable resource IDs for one service row. The four inputs stay private, and the public
 * properties are computed once, in declaration order, when the object is built; copy() builds them
 * again. Selection switches between a neutral palette and a per-tariff palette. The icon depends
 * only on the service code, while its tint combines selection, tariff and the enabled flag.
 */
package ru.ralvodex.utair.ui.models.tariffs

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import ru.ralvodex.utair.ui.R

/**
 * Equality, hashCode and copy use only the four constructor values, so two themes with the same
 * codes and flags are equal.
 */
data class TariffThemeUM(
    private val marketingCode: String,
    private val serviceCode: String,
    private val isSelected: Boolean,
    private val isEnabled: Boolean
) {
    val primaryContentColorRes = getTitleTextColorRes()
    val secondaryContentColorRes = getValueTextColorRes()

    val iconRes = getDrawableRes()
    val iconColorRes = getIconColorResInt()

    @ColorRes
    private fun getTitleTextColorRes() = when {
        !isSelected -> R.color.tariff_service_primary_text_color
        else -> when (marketingCode) {
            "STANDARD" -> R.color.tariff_service_primary_text_color_alternative
            "FLEX" -> R.color.tariff_service_primary_text_color_inverse
            "BUSINESS" -> R.color.tariff_service_primary_text_color_inverse
            "PREMIUM_NEW" -> R.color.tariff_service_primary_text_color_inverse
            "BUSINESS_NEW" -> R.color.tariff_service_primary_text_color_inverse
            "OPTIMUM_NEW" -> R.color.tariff_service_primary_text_color_alternative
            "STANDARD_NEW" -> R.color.tariff_service_primary_text_color_alternative
            else -> R.color.tariff_service_primary_text_color
        }
    }

    @ColorRes
    private fun getValueTextColorRes() = when {
        !isSelected -> R.color.text_main
        else -> when (marketingCode) {
            "STANDARD" -> R.color.text_main
            "FLEX" -> R.color.white
            "BUSINESS" -> R.color.white
            "PREMIUM_NEW" -> R.color.white
            "BUSINESS_NEW" -> R.color.white
            "OPTIMUM_NEW" -> R.color.text_main
            "STANDARD_NEW" -> R.color.text_main
            else -> R.color.text_main
        }
    }

    @DrawableRes
    private fun getDrawableRes(): Int {
        return when (serviceCode) {
            "PROP_PRIOR_REGISTER" -> R.drawable.ic_ticket_black_24x24
            "PROP_MEAL" -> R.drawable.ic_food_black_24x24
            "PROP_BAGGAGE" -> R.drawable.ic_baggage_big_black_24x24
            "PROP_BAGGAGE_EXTENDED_X2" -> R.drawable.ic_baggage_big_black_24x24
            "PROP_CABIN_BAG" -> R.drawable.ic_baggage_black_24x24
            "PROP_CABIN_BAG_EXTENDED_X2" -> R.drawable.ic_baggage_black_24x24
            "PROP_TKT_CHANGES" -> R.drawable.ic_ticket_edit_black_24x24
            "PROP_TKT_RETURN" -> R.drawable.ic_ticket_cancel_black_24x24
            "PROP_SEAT" -> R.drawable.ic_seat_black_24x24
            "PROP_SEAT_BUSINESS" -> R.drawable.ic_seat_with_star_black_24x24
            "PROP_MILES" -> R.drawable.ic_miles_black_24x24
            "PROP_VIP_LODGE" -> R.drawable.ic_vip_crown_black_24x24
            "PROP_CABIN_BAG_SMALL" -> R.drawable.ic_cabin_baggage_black_24x24
            "PROP_BAG_SPORT" -> R.drawable.ic_bike_black_24x24
            else -> R.drawable.ic_star_black_24x24
        }
    }

    @ColorRes
    private fun getIconColorResInt() = when {
        isSelected -> getSelectedColorRes()
        // An unselected, enabled BUSINESS or BUSINESS_NEW row with PROP_VIP_LODGE is tinted black
        // instead of tariff_flexible_color, and when disabled it stays light_grey.
        marketingCode in setOf("BUSINESS", "BUSINESS_NEW") &&
                serviceCode == "PROP_VIP_LODGE"
        -> getAlternativeNotSelectedColor()

        else -> getNotSelectedColor()
    }

    @ColorRes
    private fun getSelectedColorRes() = when (marketingCode) {
        "STANDARD" -> if (isEnabled) R.color.main else R.color.tariff_flexible_color
        "FLEX" -> if (isEnabled) R.color.white else R.color.white_50
        "BUSINESS" -> if (isEnabled) R.color.white else R.color.white_50
        "PREMIUM_NEW" -> if (isEnabled) R.color.white else R.color.white_50
        "BUSINESS_NEW" -> if (isEnabled) R.color.white else R.color.white_50
        "STANDARD_NEW" -> if (isEnabled) R.color.main else R.color.tariff_flexible_color
        "OPTIMUM_NEW" -> if (isEnabled) R.color.main else R.color.tariff_flexible_color
        else -> if (isEnabled) R.color.main else R.color.light_grey
    }

    @ColorRes
    private fun getNotSelectedColor() = if (isEnabled) R.color.tariff_flexible_color else R.color.light_grey

    @ColorRes
    private fun getAlternativeNotSelectedColor() = if (isEnabled) R.color.black else R.color.light_grey
}
