/*
 * A payload-free PartialState, with one instance shared by every use.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal object ContinueSearchRequested : PartialState()
