package ru.ralvodex.utair.ui.promotions.promo_list

/**
 * Being private, it is visible only within this file.
 */
private class LoginRequested : PartialState()
