package ru.ralvodex.utair.ui.promotions.promo_list

/**
 * Private; no code outside this file can create it.
 */
private class PromoCodeCopyRequested : PartialState()
