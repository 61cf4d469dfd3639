/*
 * Formats prices and miles amounts for display under a fixed Russian locale. formatPrice chooses a
 * currency suffix and passes it to formatPriceNumber, which drops decimals for whole amounts. Both
 * miles overloads build the number with toMilesString and put it into a plural resource chosen by
 * the alternative flag.
 */
package ru.ralvodex.utair.ui.util

import android.content.res.Resources
import java.text.DecimalFormat
import java.util.Locale
import ru.ralvodex.utair.domain.util.resources.ResourceReader
import ru.ralvodex.utair.ui.R

fun currentLocale(): Locale = Locale("RU")

fun formatPrice(amount: Float, currencyCode: String, locale: Locale = currentLocale()): String {
    val suffix = when (currencyCode) {
        "РУБ", "RUR", "RUB" -> "\u00A0\u20BD"
        else -> " ?"
    }
    return formatPriceNumber(amount, suffix, locale)
}

@JvmName("formatPriceOf")
fun Float.formatPrice(currencyCode: String, locale: Locale = currentLocale()): String = formatPrice(amount = this, currencyCode = currencyCode, locale = locale)

fun formatPriceNumber(amount: Float, suffix: String, locale: Locale = currentLocale()): String {
    val intValue = amount.toInt()
    // 1500f prints grouped with no decimals, while 12.5f prints two decimals; NaN and floats
    // outside the Int range fail this check and take the decimal branch.
    val formattedNumber = if (intValue.toFloat() == amount) {
        String.format(locale, "%,d", intValue)
    } else {
        String.format(locale, "%,.2f", amount)
    }
    return formattedNumber + suffix
}

fun formatMilesAmount(resources: Resources, amount: Int, alternative: Boolean = false): String {
    val amountString = amount.toMilesString()
    return resources.getQuantityString(
        if (alternative) R.plurals.profile_miles_count_alt else R.plurals.profile_miles_count,
        amount,
        amountString
    )
}

fun formatMilesAmount(resourceReader: ResourceReader, amount: Int, alternative: Boolean = false): String {
    val amountString = amount.toMilesString()
    return resourceReader.getQuantityString(
        if (alternative) R.plurals.profile_miles_count_alt else R.plurals.profile_miles_count,
        amount,
        amountString
    )
}

fun Int.toMilesString(): String {
    // Uses the default locale's format; decimalFormatSymbols returns a copy, so a plain-space
    // separator applies only once set back, e.g. 12345 gives "12 345".
    val format = DecimalFormat.getInstance() as DecimalFormat
    val symbols = format.decimalFormatSymbols
    val groupingSeparator = symbols.groupingSeparator
    val milesSeparator = ' '
    if (groupingSeparator != milesSeparator) {
        symbols.groupingSeparator = ' '
        format.decimalFormatSymbols = symbols
    }
    return format.format(this)
}
