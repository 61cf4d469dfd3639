/*
 * Partial state with no data that asks for the miles withdrawal dialog; it compares by identity.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal class MilesWithdrawDialogShowRequested : PartialState()
