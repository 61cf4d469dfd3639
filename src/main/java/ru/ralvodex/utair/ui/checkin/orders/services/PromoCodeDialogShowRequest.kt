/*
 * Request to show the promo code dialog; instances compare by identity, not value.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

class PromoCodeDialogShowRequest : PartialState()
