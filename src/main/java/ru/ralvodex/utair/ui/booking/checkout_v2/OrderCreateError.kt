/*
 * PartialState wrapping a Throwable; data-class equality compares the wrapped error.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

data class OrderCreateError(
        val error: Throwable
) : PartialState()
