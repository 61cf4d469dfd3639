/*
 * A PartialState singleton that holds no data, one shared instance.
 */
package ru.ralvodex.utair.ui.booking.orders

internal object SendItinerarySuccess: PartialState()
