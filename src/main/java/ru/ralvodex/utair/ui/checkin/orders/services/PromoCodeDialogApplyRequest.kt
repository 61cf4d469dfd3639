/*
 * Promo code apply request; a plain class, so instances compare by identity.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

class PromoCodeDialogApplyRequest : PartialState()
