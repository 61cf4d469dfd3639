/*
 * These are pure checks on passenger names, document type codes and country codes. They compare
 * input against fixed Latin and Cyrillic literals and never touch the network or storage.
 */
package ru.ralvodex.utair.ui.util

import java.util.regex.Pattern

import ru.ralvodex.utair.domain.models.booking.doctype.DocTypeTais

fun isValidName(name: CharSequence): Boolean {
    if (name.length > 32) return false
    // The whole name must match a single script: either Cyrillic letters (А-я plus Ё and ё) with
    // dash punctuation, or Latin letters in any case with dashes. A mixed-script name fails, and
    // so does an empty one because of the +.
    val pattern = Pattern.compile("([А-яЁё]|\\p{Pd})+|((?i)[a-z]|\\p{Pd})+")
    val matcher = pattern.matcher(name.toString())
    return matcher.matches()
}

fun isCountryCodeResetNeeded(newDocType: DocTypeTais, countryCode: String?): Boolean {
    // Because && binds tighter than ||, a reset is needed if the country is not required, if the
    // code is null, or if the code is Russian and the document type is one of the four
    // incompatible codes.
    return !newDocType.isCountryRequired || countryCode == null || isRussiaCountryCode(countryCode) && !isRussiaCompatibleDocumentType(newDocType.codeRu)
}

fun isLatinOnlyName(name: String): Boolean {
    val pattern = Pattern.compile("((?i)[a-z]|\\p{Pd})+")
    val matcher = pattern.matcher(name)
    return matcher.matches()
}

fun isRussiaCompatibleDocumentType(doctypeCode: String): Boolean {
    val docType = doctypeCode.toUpperCase()
    return docType != "ЗА" && docType != "ZA" &&
            docType != "НП" && docType != "NP"
}

fun isRussianForeignPassport(docType: String?) =
        docType != null && (docType.toUpperCase() == "PSP" || docType.toUpperCase() == "ПСП")

fun isRussiaCountryCode(code: String?) = code != null && (code == "RU" || code == "РФ")
