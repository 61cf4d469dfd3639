/*
 * Partial state with no data; as a plain class, its instances compare by identity.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal class BookingResetConfirmed : PartialState()
