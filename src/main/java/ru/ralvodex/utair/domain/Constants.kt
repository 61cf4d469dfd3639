/*
 * Sets how many minutes order and BPASS caches stay valid before they count as obsolete.
 */
package ru.ralvodex.utair.domain

const val ORDER_CACHE_OBSOLETE_TIME_MINUTES = 60
val BPASS_CACHE_OBSOLETE_TIME_MINUTES = 60
