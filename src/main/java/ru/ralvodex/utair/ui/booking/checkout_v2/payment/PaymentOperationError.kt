package ru.ralvodex.utair.ui.booking.checkout_v2.payment

/**
 * Payment operation returned an error.
 */
internal data class PaymentOperationError(val error: Throwable) : PartialState()
