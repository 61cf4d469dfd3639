/*
 * Field-free PartialState class; two separately created instances are never equal.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

class PromoCodeDialogClosed : PartialState()
