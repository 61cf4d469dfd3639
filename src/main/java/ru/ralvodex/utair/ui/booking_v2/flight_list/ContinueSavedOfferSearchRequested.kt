/*
 * A PartialState object without payload, so only its type distinguishes it.
 */
package ru.ralvodex.utair.ui.booking_v2.flight_list

internal object ContinueSavedOfferSearchRequested : PartialState()
