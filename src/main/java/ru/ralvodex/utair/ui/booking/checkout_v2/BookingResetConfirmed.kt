/*
 * A field-less internal PartialState subclass whose instances carry only their type.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

internal class BookingResetConfirmed : PartialState()
