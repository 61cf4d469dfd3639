/*
 * Sealed base of checkout state changes, so `when` can be exhaustive.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

sealed class PartialState
