/*
 * Argument-free partial state marking the start of a new search.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal object NewSearchStarted : PartialState()
