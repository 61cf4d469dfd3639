/*
 * A PartialState carrying one Boolean; equal instances share the same isVisible value.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

internal data class RateCheckInPanelVisibilityChanged(val isVisible: Boolean) : PartialState()
