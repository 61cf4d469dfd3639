/*
 * Sealed base type for the checkout payment partial states declared in this package.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

sealed class PartialState {
}
