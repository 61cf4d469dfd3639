/*
 * PartialState carrying an Int count of miles; the type sets no range on it.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

data class MilesWithdrawRequested(
        val milesToUse: Int
) : PartialState()
