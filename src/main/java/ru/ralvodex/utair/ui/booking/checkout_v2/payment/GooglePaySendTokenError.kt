/*
 * Partial state wrapping an error raised while sending a Google Pay token.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

internal data class GooglePaySendTokenError(val error: Throwable) : PartialState()
