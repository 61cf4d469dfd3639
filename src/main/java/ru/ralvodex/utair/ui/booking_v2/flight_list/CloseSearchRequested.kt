/*
 * A single shared PartialState instance that has no fields to carry.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal object CloseSearchRequested : PartialState()
