/*
 * Partial state emitted when the view asks to open sign-up.
 */
package ru.ralvodex.utair.ui.promotions.promo_list

class SignUpRequested : PartialState()
