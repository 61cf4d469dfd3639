/*
 * Partial state for failed services loading, holding its error privately.
 */
package ru.ralvodex.utair.ui.checkin.result

internal data class ServicesReceivingFailed(private val error: Throwable): PartialState()
