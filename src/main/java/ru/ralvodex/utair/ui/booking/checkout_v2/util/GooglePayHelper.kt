/*
 * Drives a two-step wallet payment through the given service. startGooglePayFlow stores the price
 * and currency and requests a masked wallet. The host forwards results for
 * activityResultRequestCodes to onActivityResult. A successful masked result then triggers a
 * full-wallet request with the stored values. The full wallet's token, or any failure, is emitted
 * once as a PaymentTokenResult on paymentToken; other request codes are ignored.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.util

import android.app.Activity
import android.content.Intent
import com.google.android.gms.wallet.FullWallet
import com.google.android.gms.wallet.MaskedWallet
import com.google.android.gms.wallet.WalletConstants
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.ui.util.google_play.GooglePlayApiService
import timber.log.Timber

private const val REQUEST_MASKED_WALLET = 1001
private const val REQUEST_FULL_WALLET = 1002

/**
 * Helper class for interaction with google pay server, reactive API (use [startGooglePayFlow] and [paymentToken])
 */
class GooglePayHelper(private val googlePlayApiService: GooglePlayApiService) {
  /**
   * Failures set error. On success error is null, though token can still be null when the wallet
   * carries none.
   */
  data class PaymentTokenResult(val token: String? = null, val error: Throwable? = null)

  /**
   * The host should route only these request codes to onActivityResult.
   */
  val activityResultRequestCodes: IntArray
    get() = intArrayOf(REQUEST_FULL_WALLET, REQUEST_MASKED_WALLET)

  /**
   * A PublishRelay never terminates, so errors travel as values and later flows reuse the same
   * stream. It does not replay, so results emitted before subscribing are lost.
   */
  private val resultRelay: PublishRelay<PaymentTokenResult> = PublishRelay.create<PaymentTokenResult>()
  // TODO: lastOrderPrice and lastCurrencyCode should be passed in step two or as local method fun params. This nullable fields looks shitty
  private var lastOrderPrice: Float? = null
  private var lastCurrencyCode: String? = null

  fun checkGooglePayAvailable(): Single<Boolean> = googlePlayApiService.checkGooglePayAvailable()

  //
  // public API
  //

  fun startGooglePayFlow(orderPrice: Float, currencyCode: String) {
    // Kept because the full-wallet request is issued later, from onActivityResult, and needs the
    // same price and currency.
    lastOrderPrice = orderPrice
    lastCurrencyCode = currencyCode
    googlePlayApiService.requestMaskedWallet(orderPrice, currencyCode)
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      REQUEST_MASKED_WALLET -> {
        when (resultCode) {
          Activity.RESULT_OK -> onMaskedWalletRetrieved(data)
          Activity.RESULT_CANCELED -> {
            deliverError(GooglePayError("failed to retrieve masked wallet, cancelled", -1))
          }
          // unknown error
          else -> {
            // Falls back to -1 when there is no intent or it has no error-code extra.
            val errorCode: Int = data?.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1) ?: -1
            deliverError(GooglePayError("failed to retrieve masked wallet", errorCode))
          }
        }
      }
      REQUEST_FULL_WALLET -> {
        when (resultCode) {
          Activity.RESULT_OK -> {
            if (data != null) {
              onFullWalletRetrieved(data)
            } else {
              deliverError(GooglePayError("received ok result, but no full wallet!", -1))
            }
          }
          Activity.RESULT_CANCELED -> {
            deliverError(GooglePayError("failed to retrieve full wallet, cancelled", -1))
          }
          // unknown error
          else -> {
            val errorCode: Int = data?.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1) ?: -1
            deliverError(GooglePayError("failed to retrieve full wallet", errorCode))
          }
        }
      }
    }
  }

  /**
   * Exposed as a plain Observable so callers can subscribe but not push results.
   */
  val paymentToken: Observable<PaymentTokenResult>
    get() = resultRelay

  //
  // private
  //

  private fun onMaskedWalletRetrieved(data: Intent?) {
    val orderPrice = lastOrderPrice
    val currencyCode = lastCurrencyCode
    // Both are set only by startGooglePayFlow, so a masked result reaching an instance that never
    // started a flow ends in an error.
    if (orderPrice == null || currencyCode == null) {
      // suppose this should never happen, but just in case
      deliverError(GooglePayError("something is not right, no order price or code found", -1))
      return
    }
    val maskedWallet: MaskedWallet? = data?.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET)
    if (maskedWallet == null) {
      deliverError(GooglePayError("received ok result, but no masked wallet!", -1))
    } else {
      googlePlayApiService.requestFullWallet(orderPrice, currencyCode, maskedWallet)
    }
  }

  private fun onFullWalletRetrieved(data: Intent?) {
    val fullWallet: FullWallet? = data?.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET)
    when {
      // fullWallet found => retrieve token successfully
      fullWallet != null -> {
        Timber.d("received full wallet")
        val paymentToken: String? = fullWallet.paymentMethodToken.token
        resultRelay.accept(PaymentTokenResult(paymentToken))
      }
      // full wallet not found, but got masked wallet; request with it
      data != null && data.hasExtra(WalletConstants.EXTRA_MASKED_WALLET) -> {
        Timber.d("received masked wallet instead of full wallet, retrying full wallet request")
        onMaskedWalletRetrieved(data)
      }
      // full wallet and masked wallet were not found
      else -> {
        deliverError(GooglePayError("received ok result, but no full wallet!", -1))
      }
    }
  }

  /**
   * Errors go out as values rather than stream errors, keeping paymentToken subscribers attached.
   */
  private fun deliverError(e: Throwable) {
    // TODO: log error locally or send to server
    resultRelay.accept(PaymentTokenResult(error = e))
  }
}
