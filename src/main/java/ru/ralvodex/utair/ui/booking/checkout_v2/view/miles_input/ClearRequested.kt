/*
 * Partial state with no data; the reducer resets only the input text.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input

internal class ClearRequested : PartialState()
