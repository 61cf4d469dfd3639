/*
 * Partial state wrapping the Throwable from a failed data update.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal data class DataUpdateError(val error: Throwable) : PartialState()
