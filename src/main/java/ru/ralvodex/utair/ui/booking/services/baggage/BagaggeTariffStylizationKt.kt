/*
 * Maps baggage and tariff codes to drawable and color resources for baggage screens. Both icon
 * functions use the same code groups and differ only in picking the checked variant, and unknown
 * or null codes fall through to a default.
 */
package ru.ralvodex.utair.ui.booking.services.baggage

import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes

import ru.utair.android.R

@DrawableRes
fun getBaggageIcon(baggage: String?): Int {
    return when (baggage) {
        "PROP_BAGGAGE", "0C2" -> R.drawable.ic_service_baggage_big_blue
        "PROP_CABIN_BAG_SMALL" -> R.drawable.ic_service_baggage_small_blue
        else -> R.drawable.ic_service_baggage_normal_blue
    }
}

@DrawableRes
fun getSelectedBaggageIcon(baggage: String?): Int {
    return when (baggage) {
        "PROP_BAGGAGE", "0C2" -> R.drawable.ic_service_baggage_big_blue_checked
        "PROP_CABIN_BAG_SMALL" -> R.drawable.ic_service_baggage_small_blue_checked
        else -> R.drawable.ic_service_baggage_normal_blue_checked
    }
}

/**
 * The listed tariffs get white text; every other value, null included, gets black.
 */
@ColorRes
fun getTariffTextColorRes(tariff: String?): Int {
    return when (tariff) {
        "BUSINESS_NEW", "PREMIUM_NEW", "FLEX" -> R.color.white
        "BUSINESS" -> R.color.white
        else -> R.color.black
    }
}
