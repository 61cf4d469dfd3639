/*
 * Contract for a Google Pay readiness check that by default does not fail when disconnected,
 * followed by masked and then full wallet loads.
 */
package ru.ralvodex.utair.ui.util.google_play

import com.google.android.gms.wallet.MaskedWallet
import io.reactivex.Single

interface GooglePlayApiService {

    fun checkGooglePayAvailable(failIfNotConnected: Boolean = false): Single<Boolean>

    fun requestMaskedWallet(orderPrice: Float, currencyCode: String)

    fun requestFullWallet(orderPrice: Float, currencyCode: String, maskedWallet: MaskedWallet)
}
