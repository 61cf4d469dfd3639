/*
 * Promo code dialog closed; a plain class, so no two instances are equal.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

class PromoCodeDialogClosed : PartialState()
