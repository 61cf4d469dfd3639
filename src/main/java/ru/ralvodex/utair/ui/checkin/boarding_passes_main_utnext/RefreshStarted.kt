/*
 * A PartialState with no fields; two instances are never equal to each other.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

internal class RefreshStarted : PartialState()
