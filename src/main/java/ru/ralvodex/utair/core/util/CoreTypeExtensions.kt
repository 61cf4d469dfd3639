/*
 * String and spannable-text extension helpers; each works on its receiver alone, with no shared
 * state.
 */
package ru.ralvodex.utair.core.util

import android.text.SpannableStringBuilder
import android.text.Spanned

fun String.nullIfEmpty(): String? = if (this.isEmpty()) null else this

fun String.nullIfBlank(): String? = if (this.isBlank()) null else this

fun String.replaceLast(oldChar: Char, newChar: Char): String {
    val index = lastIndexOf(oldChar)

    return if (index >= 0) {
        // Example: "1.5.0".replaceLast('.', ',') gives "1.5,0"; with no match the receiver is
        // returned as is.
        replaceRange(index, index + 1, newChar.toString())
    } else {
        this
    }
}

/**
 * Capitalizes string on delimiters.
 */
fun String.capitalizeAfterChar(vararg delimiters: Char): String {
    // no delimiters: capitalize the whole string
    if(lastIndexOfAny(delimiters) == -1) {
        return this.capitalize()
    }

    val split = split(*delimiters)
                  .map { it.capitalize() }

    val sb = StringBuilder()
    // Holds the receiver's index of the delimiter that follows the current segment. Example: "a-b
    // c" with '-' and ' ' splits into A, B, C; the index becomes 1, then 3, giving "A-B C".
    var lastDelimiterIndex = -1

    split.forEachIndexed { i, it ->
        if (lastDelimiterIndex != -1) sb.append(this[lastDelimiterIndex])
        sb.append(it)

        // if i is not last index
        if (i != split.lastIndex) {
            when (lastDelimiterIndex) {
                -1 -> lastDelimiterIndex = it.length
                else -> lastDelimiterIndex += it.length + 1
            }
        }
    }

    return sb.toString()
}

fun String.toNonBreaking() = this.replace(' ', '\u00A0')

fun SpannableStringBuilder.withSpans(text: String, vararg spans: Any): SpannableStringBuilder {
    val spanStart = this.length
    this.append(text)
    for (span in spans) {
        // Every span covers only the text just appended, and the exclusive flags keep later
        // appends outside it.
        this.setSpan(span, spanStart, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    return this
}
