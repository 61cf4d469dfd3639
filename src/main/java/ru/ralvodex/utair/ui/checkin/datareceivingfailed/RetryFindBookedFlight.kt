/*
 * Singleton partial state signalling another attempt to find the booked flight.
 */
package ru.ralvodex.utair.ui.checkin.datareceivingfailed

internal object RetryFindBookedFlight : PartialState()
