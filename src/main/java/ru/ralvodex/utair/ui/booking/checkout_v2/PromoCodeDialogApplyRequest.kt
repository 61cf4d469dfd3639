/*
 * Payload-free PartialState as a plain class, so each instance is compared by identity.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

class PromoCodeDialogApplyRequest : PartialState()
