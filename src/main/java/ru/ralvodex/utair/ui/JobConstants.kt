/*
 * Timing for the dictionary sync jobs. The periods are in milliseconds, and the one-off execution
 * windows are milliseconds after scheduling.
 */
package ru.ralvodex.utair.ui

import java.util.concurrent.TimeUnit

val DICTIONARY_POINTS_SYNC_PERIOD_MSEC = TimeUnit.HOURS.toMillis(24)
val DICTIONARY_TAIS_DOC_TYPES_SYNC_PERIOD_MSEC = TimeUnit.HOURS.toMillis(28)
val DICTIONARY_POINTS_SINGLE_JOB_EXECUTION_WINDOW_START = 1000L
val DICTIONARY_POINTS_SINGLE_JOB_EXECUTION_WINDOW_END = 5000L
val DICTIONARY_TAIS_DOC_TYPES_SINGLE_JOB_EXECUTION_WINDOW_START = 5000L
val DICTIONARY_TAIS_DOC_TYPES_SINGLE_JOB_EXECUTION_WINDOW_END = 15000L
