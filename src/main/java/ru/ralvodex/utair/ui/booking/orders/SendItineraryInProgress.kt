/*
 * A PartialState singleton with no fields, compared by identity.
 */
package ru.ralvodex.utair.ui.booking.orders

internal object SendItineraryInProgress: PartialState()
