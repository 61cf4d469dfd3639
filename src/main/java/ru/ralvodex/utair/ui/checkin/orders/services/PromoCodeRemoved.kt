/*
 * Promo code removal change; a field-less plain class, compared by identity.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

class PromoCodeRemoved : PartialState()
