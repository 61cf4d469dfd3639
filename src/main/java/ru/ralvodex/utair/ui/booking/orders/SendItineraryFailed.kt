/*
 * Holds a Throwable as a private field; equality and toString still include it.
 */
package ru.ralvodex.utair.ui.booking.orders

internal data class SendItineraryFailed(private val error: Throwable): PartialState()
