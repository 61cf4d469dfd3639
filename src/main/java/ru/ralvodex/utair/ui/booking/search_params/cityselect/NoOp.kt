package ru.ralvodex.utair.ui.booking.search_params.cityselect

/**
 * Partial state of an intent that only feeds the interactor; the reducer keeps the previous state.
 */
internal class NoOp : PartialState()
