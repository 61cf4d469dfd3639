package ru.ralvodex.utair.ui.promotions.promo_list

/**
 * Private, so only code in this file can create it.
 */
private class GuestProfileAvailable : PartialState()
