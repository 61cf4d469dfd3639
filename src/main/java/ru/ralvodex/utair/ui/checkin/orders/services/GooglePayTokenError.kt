/*
 * Partial state for a token failure; its private error still counts in equals and toString.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal data class GooglePayTokenError(private val error: Throwable) : PartialState()
