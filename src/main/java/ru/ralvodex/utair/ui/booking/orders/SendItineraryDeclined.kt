/*
 * Same shape: one shared PartialState object that carries no payload.
 */
package ru.ralvodex.utair.ui.booking.orders

internal object SendItineraryDeclined: PartialState()
