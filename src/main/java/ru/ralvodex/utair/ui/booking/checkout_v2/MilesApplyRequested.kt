/*
 * Payload-free singleton PartialState whose one instance stands for every occurrence of this
 * state.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

object MilesApplyRequested : PartialState()
