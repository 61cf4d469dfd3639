/*
 * Argument-free partial state requesting that flights be sorted by time.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal object SortFlightsByTimeRequested : PartialState()
