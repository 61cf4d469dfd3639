/*
 * Partial state holding how many miles to use; the amount is stored without a check here.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

internal data class MilesWithdrawRequested(
    val milesToUse: Int
) : PartialState()
