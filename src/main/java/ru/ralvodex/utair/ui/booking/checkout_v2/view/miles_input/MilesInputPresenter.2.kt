package ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input

internal fun isNotOnlyDigitsAndWhitespace(s: String): Boolean {
    return s.any { !it.isDigit() && !it.isWhitespace() }
}

/**
 * Keeps only the digits, so "1 000" gives 1000 and input with no digits gives 0. More than 19
 * digits overflow Long and toLong throws.
 */
internal fun String.toMilesAmount(): Long {
    val digits = filter { it.isDigit() }
    return if (digits.isNotEmpty()) digits.toLong() else 0L
}
