/*
 * PartialState wrapping a private Throwable that outside code cannot read, though data-class
 * equals and toString still use it.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

data class GooglePayTokenError(
        private val error: Throwable
) : PartialState()
