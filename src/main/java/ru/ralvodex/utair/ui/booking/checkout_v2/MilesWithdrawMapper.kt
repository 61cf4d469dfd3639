/*
 * Wraps each Int into a new MilesWithdrawRequested; the number passes through unchecked, so zero
 * or negatives reach it.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.functions.Function

internal object MilesWithdrawMapper : Function<Int, MilesWithdrawRequested> {
    override fun apply(number: Int): MilesWithdrawRequested {
        return MilesWithdrawRequested(number)
    }
}
