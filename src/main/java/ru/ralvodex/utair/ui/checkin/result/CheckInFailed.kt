/*
 * Partial state carrying the error that made check-in fail.
 */
package ru.ralvodex.utair.ui.checkin.result

internal data class CheckInFailed(val error: Throwable) : PartialState()
