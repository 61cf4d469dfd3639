/*
 * A PartialState carrying a plain Int count with no range check of its own.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

internal data class PassArchiveCountChanged(val count: Int) : PartialState()
