/*
 * Another payload-free singleton PartialState, shared as one instance wherever it appears.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

object MilesCancelRequested : PartialState()
