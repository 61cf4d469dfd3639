/*
 * Partial state wrapping a Throwable, compared through the error's own equals method.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

internal data class PaymentResultHandleError(val error: Throwable) : PartialState()
