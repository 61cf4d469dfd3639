/*
 * Maps tariff marketing or category codes to the colours of tariff cards. The codes are string
 * literals matched exactly, with a fallback for unknown codes. The functions differ in what they
 * return: resource ids, a resolved ColorStateList, or a packed ARGB int. A new tariff code
 * therefore has to be added to each mapping that should style it.
 */
package ru.ralvodex.utair.ui

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import ru.ralvodex.utair.ui.util.getColorStateListCompat

@ColorRes
fun getTariffColor(marketingCode: String): Int {
    val color: Int
    // Matching is exact and case-sensitive, so an unlisted code such as "OPTIMUM" falls to
    // tariff_unknown_color; OPTIMUM_NEW reuses the standard colour.
    when (marketingCode) {
        "LIGHT", "LIGHT_NEW" -> color = R.color.tariff_lite_color
        "STANDARD", "STANDARD_NEW" -> color = R.color.tariff_standard_color
        "OPTIMUM_NEW" -> color = R.color.tariff_standard_color
        "BUSINESS", "BUSINESS_NEW" -> color = R.color.tariff_business_color
        "FLEX", "PREMIUM_NEW" -> color = R.color.tariff_flexible_color
        "SUB" -> color = R.color.tariff_discounted_color
        "MINIMUM_NEW" -> color = R.color.tariff_lite_minimum
        else -> color = R.color.tariff_unknown_color
    }
    return color
}

@ColorRes
fun getSubtitleColor(marketingCode: String, highlighted: Boolean): Int {
    // Only highlighted FLEX/PREMIUM_NEW and BUSINESS/BUSINESS_NEW cards get white, matching the
    // white titles from getTariffTitleColor.
    return if (!highlighted) {
        R.color.secondary_accent
    } else {
        val color: Int
        when (marketingCode) {
            "FLEX", "PREMIUM_NEW" -> color = R.color.white
            "BUSINESS", "BUSINESS_NEW" -> color = R.color.white
            else -> color = R.color.secondary_accent
        }
        color
    }
}

fun getTariffTitleColor(resources: Resources, marketingCode: String): ColorStateList {
    @ColorRes
    val colorRes: Int
    colorRes = when (marketingCode) {
        "FLEX", "PREMIUM_NEW" -> R.color.white
        "BUSINESS", "BUSINESS_NEW" -> R.color.white
        else -> R.color.text_main
    }
    return resources.getColorStateListCompat(colorRes)
}

@ColorInt
fun getTariffShadedColor(categoryCode: String, @ColorInt color: Int): Int {
    val alpha: Int
    alpha = when (categoryCode) {
        "PREMIUM_NEW" -> 85
        "LIGHT_NEW" -> 70
        "LIGHT" -> 70
        "STANDARD_NEW" -> 80
        "STANDARD" -> 80
        "OPTIMUM_NEW" -> 80
        "BUSINESS" -> 95
        "BUSINESS_NEW" -> 95
        "FLEX" -> 85
        "MINIMUM_NEW" -> 70
        else -> 20
    }
    // alpha is a percentage turned into 0–255 with integer division: 85 gives 255*85/100 = 216,
    // and the fallback 20 gives 51, while the RGB channels of color are kept.
    return Color.argb(255 * alpha / 100, Color.red(color), Color.green(color), Color.blue(color))
}
