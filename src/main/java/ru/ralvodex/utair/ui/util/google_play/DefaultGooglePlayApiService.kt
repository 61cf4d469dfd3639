/*
 * Wraps a Google API client bound to a fragment activity to check whether Google Pay is ready and
 * to start masked and full wallet loads. A readiness answer flows from the isReadyToPay callback
 * into a replaying relay, and each check subscribes to that relay. The wallet loads deliver their
 * results to the activity, not to this class. requestFullWallet needs the MaskedWallet produced by
 * an earlier masked wallet load.
 */
package ru.ralvodex.utair.ui.util.google_play

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.MaskedWallet
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.Wallet.WalletOptions
import com.google.android.gms.wallet.WalletConstants
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.ui.GOOGLE_PAY_ENVIRONMENT
import ru.ralvodex.utair.ui.R
import timber.log.Timber

class DefaultGooglePlayApiService(activity: FragmentActivity) :
        GoogleApiClient.OnConnectionFailedListener, GooglePlayApiService {

    private val context: Context = activity

    /**
     * Auto-managed by the activity, so the client connects and disconnects with its lifecycle and
     * reports connection failures to onConnectionFailed below.
     */
    internal val googleApiClient: GoogleApiClient = GoogleApiClient.Builder(context)
            .addApi(Wallet.API, WalletOptions.Builder()
                    .setEnvironment(GOOGLE_PAY_ENVIRONMENT)
                    .setTheme(WalletConstants.THEME_LIGHT)
                    .build())
            .enableAutoManage(activity, this)
            .build()

    /**
     * Holds the last known readiness, which is None until the first callback arrives. As a
     * BehaviorRelay it replays that value to each new subscriber, and serialization delivers
     * accepts from callbacks one at a time.
     */
    internal val googlePayStatus = BehaviorRelay.createDefault<Optional<Boolean>>(None).toSerialized()

    override fun onConnectionFailed(result: ConnectionResult) {
        // Only logs; the check methods see the failure as isConnected being false.
        Timber.e("connection to google play services failed ${result.errorMessage}")
    }

    override fun checkGooglePayAvailable(failIfNotConnected: Boolean): Single<Boolean> {
        // Read once at call time, so the branch below is chosen then, not when the Single is
        // subscribed.
        val isConnected = googleApiClient.isConnected

        val offNextWhenConnected: Observable<Optional<Boolean>> = googlePayStatus
                .doOnSubscribe {
                    if (isConnected) { // google pay is ready to respond only when connected
                        Wallet.Payments.isReadyToPay(googleApiClient, IsReadyToPayRequest.newBuilder().build())
                                .setResultCallback { result ->
                                    val status = result.status
                                    // A failed status and a successful false answer both count as
                                    // unavailable.
                                    if (status.isSuccess && result.value) {
                                        Timber.d("Google Pay is available")
                                        googlePayStatus.accept(Some(true))
                                    } else {
                                        Timber.d("Google Pay is not available")
                                        googlePayStatus.accept(Some(false))
                                    }
                                }
                    }
                }
        // The relay replays its current value first, and skip(1) drops it so the result comes from
        // this subscription's own query. For example, if the relay holds Some(true) and the new
        // query says false, the Single emits false.
        return if (isConnected) // if connected, then drop last known state and wait for the new one
            offNextWhenConnected
                    .skip(1)
                    .first(None)
                    .map {
                        if (it.toNullable() != null) it.toNullable()!! else false
                    }
        else
            if (failIfNotConnected) {
                Timber.e("failed to check google pay status, google api client is not connected")
                Single.error(IllegalStateException("google api client is not connected"))
            } else {
                Timber.e("failed to check google pay status, google api client is not connected")
                Timber.e("returning a last known google pay status")
                // No query runs here, so the replayed value is the answer, and None before any
                // callback maps to false.
                offNextWhenConnected
                        .first(None)
                        .map { it.toNullable() == true }
            }
    }


    override fun requestMaskedWallet(orderPrice: Float, currencyCode: String) {
        val orderInfo = GooglePay.OrderInfo(orderPrice, currencyCode)
        val key = context.getString(R.string.google_pay_public_key)
        val maskedWalletRequest = GooglePay.createMaskedWalletRequest(orderInfo, key)
        // the result comes back to the activity with this request code
        Wallet.Payments.loadMaskedWallet(googleApiClient, maskedWalletRequest, 1001)
    }

    override fun requestFullWallet(orderPrice: Float, currencyCode: String, maskedWallet: MaskedWallet) {
        val orderInfo = GooglePay.OrderInfo(orderPrice, currencyCode)
        val googleTransactionId = maskedWallet.googleTransactionId
        val fullWalletRequest = GooglePay.createFullWalletRequest(orderInfo, googleTransactionId)
        // the result comes back to the activity with this request code
        Wallet.Payments.loadFullWallet(googleApiClient, fullWalletRequest, 1002)
    }
}
