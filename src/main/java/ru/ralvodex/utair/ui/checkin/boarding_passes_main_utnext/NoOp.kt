package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

/**
 * Partial state that carries no data; the reducer keeps the previous state.
 */
internal class NoOp : PartialState()
