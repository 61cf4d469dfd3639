/*
 * A PartialState with no fields; its instances use identity equality, not value equality.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

internal class OpenPassArchiveRequest : PartialState()
