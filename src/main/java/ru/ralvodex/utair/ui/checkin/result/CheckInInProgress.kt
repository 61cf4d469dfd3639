/*
 * Partial state: check-in is running for the named segments.
 */
package ru.ralvodex.utair.ui.checkin.result

internal data class CheckInInProgress(val segmentNames: List<String>) : PartialState()
