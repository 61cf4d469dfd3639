/*
 * Payment-flow exception carrying a wallet error code.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.util

class GooglePayError(message: String, private val errorCode: Int) : RuntimeException(message)
