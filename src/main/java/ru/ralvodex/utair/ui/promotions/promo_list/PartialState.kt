/*
 * Sealed base of promo list partial states; subclasses must share its package and module.
 */
package ru.ralvodex.utair.ui.promotions.promo_list

sealed class PartialState
