/*
 * Partial state carrying the error that ended the services flow.
 */
package ru.ralvodex.utair.ui.checkin.result

internal data class ServiceFlowFailed(val error: Throwable): PartialState()
