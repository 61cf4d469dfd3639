/*
 * Partial state with no data; the reducer returns the cancel route.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.view.miles_input

internal class CancelRequested : PartialState()
