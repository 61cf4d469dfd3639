/*
 * An unchecked exception that carries only a message string, with no cause or extra fields.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

class BookingCardPaymentError(msg: String) : RuntimeException(msg) {
}
