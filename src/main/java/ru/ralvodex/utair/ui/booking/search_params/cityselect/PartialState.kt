/*
 * Sealed root type for partial state changes, extended by PointSelected and SearchStateChanged.
 */
package ru.ralvodex.utair.ui.booking.search_params.cityselect

sealed class PartialState
