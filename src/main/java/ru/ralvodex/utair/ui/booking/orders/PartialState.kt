/*
 * Sealed base of these variants, so a when that covers every subclass needs no else branch.
 */
package ru.ralvodex.utair.ui.booking.orders

sealed class PartialState
