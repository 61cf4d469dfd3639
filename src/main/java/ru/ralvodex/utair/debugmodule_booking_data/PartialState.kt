/*
 * Sealed root of every result the presenter's intents map to before reduction.
 */
package ru.ralvodex.utair.debugmodule_booking_data

sealed class PartialState
