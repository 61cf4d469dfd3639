/*
 * Base type for partial updates to the miles input view state.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input

sealed class PartialState
