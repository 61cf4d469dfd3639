/*
 * Runtime exception for a failed promo code apply, always wrapping a non-null cause.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.models

class PromoCodeApplyError(msg: String, cause: Throwable) : RuntimeException(msg, cause)
