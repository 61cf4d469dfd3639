/*
 * Carries new filter text to the reducer, which stores it and sends it to the interactor.
 */
package ru.ralvodex.utair.debugmodule_booking_data

internal data class FilterUpdated(val filter: String) : PartialState()
