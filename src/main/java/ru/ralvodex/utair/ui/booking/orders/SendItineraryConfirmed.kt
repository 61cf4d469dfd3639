/*
 * A PartialState singleton with no data; one instance serves every use.
 */
package ru.ralvodex.utair.ui.booking.orders

internal object SendItineraryConfirmed: PartialState()
