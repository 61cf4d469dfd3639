/*
 * Partial state for a login request; it holds no fields or data.
 */
package ru.ralvodex.utair.ui.promotions.promo_list

class LoginRequested : PartialState()
