/*
 * Holds one shared sentinel: the earliest date-time LocalDateTime can represent.
 */
package ru.ralvodex.utair.data.mappers

import org.threeten.bp.LocalDateTime

val DATE_TIME_NONE = LocalDateTime.MIN
