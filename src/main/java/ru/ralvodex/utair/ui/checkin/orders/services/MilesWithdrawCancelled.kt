/*
 * Partial state with no data for a cancelled miles withdrawal; it compares by identity.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal class MilesWithdrawCancelled : PartialState()
