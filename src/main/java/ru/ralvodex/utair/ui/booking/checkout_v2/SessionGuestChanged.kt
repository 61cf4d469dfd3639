/*
 * PartialState carrying one Boolean flag, so equality yields just two distinct values.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

data class SessionGuestChanged(
        val isGuest: Boolean
) : PartialState()
