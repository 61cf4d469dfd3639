/*
 * Shared server date formats and a set of single-letter codes, mixing Cyrillic and Latin letters.
 */
package ru.ralvodex.utair.network

import org.threeten.bp.format.DateTimeFormatter

/**
 * Reading accepts an optional offset in either "+03:00" or "Z" form or "+0300" form, or none at
 * all.
 */
val ZONED_DATE_TIME_SERVER_FORMAT_READ =
  DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[XXX][XX]")

/**
 * Writing always emits the colon form, with "Z" for a zero offset.
 */
val ZONED_DATE_TIME_SERVER_FORMAT_WRITE =
  DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")

val LOCAL_DATE_TIME_SERVER_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE_TIME
private val PROMO_DATE_TIME_SERVER_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy")

val BUSINESS_SUBCLASSES = setOf("И","Б","Д","Ш","Ы", "J", "C", "D","I")
