/*
 * Sends payment data to UtairService and confirms the payment by polling verifyBookingPayment
 * while the booking payment is still in progress. Each verification turns an unsuccessful result
 * into an error, and retryWhen then polls again after 5 seconds. Subclasses share utairService
 * through the protected field.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM
import ru.ralvodex.utair.ui.booking.mappers.payment.extractPaymentCode
import timber.log.Timber

abstract class BaseCheckoutOperationsAdapter(protected val utairService: UtairService) : CheckoutOperationsAdapter {
  /**
   * The UI payment type is turned into a payment code by extractPaymentCode before it is sent.
   */
  override fun setBookingPaymentMethod(orderId: String, paymentMethodType: PaymentMethodTypeUM) =
    utairService.setBookingPaymentMethod(orderId, paymentMethodType.extractPaymentCode())

  override fun sendGooglePayToken(
    url: String,
    sum: Float,
    currency: String,
    paymentToken: String,
    orderId: String
  ): Single<*> {
    return utairService.sendGooglePayToken(url, sum, currency, paymentToken)
      .flatMapObservable { sendPaymentTokenToServiceResponse ->
        if (sendPaymentTokenToServiceResponse.status == "in_progress") {
          utairService.verifyBookingPayment(orderId)
            .map { verifyPaymentResult ->
              if (verifyPaymentResult.success != true) {
                // Throwing here makes an unsuccessful verification an error signal, which is what
                // drives the retryWhen below.
                throw RuntimeException("order payment is not successful")
              } else {
                verifyPaymentResult
              }
            }
            .toObservable()
            // re-check the payment up to 2 more times, 5 seconds apart
            .retryWhen { attempts ->
              attempts.zipWith(Observable.range(1, 2), BiFunction { _: Throwable, i: Int -> i })
                .flatMap { retryCount ->
                  Timber.d("retry #$retryCount, delaying by 5 seconds")
                  // zipWith on range(1, 2) allows two retries, so there are at most three verify
                  // calls about 10 seconds apart. A third failure completes the stream empty, and
                  // firstOrError then signals an error.
                  Observable.timer(5, TimeUnit.SECONDS)
                }
            }
        } else {
          Observable.error<Any>(
            RuntimeException("google pay token send response contains an error status: ${sendPaymentTokenToServiceResponse.status}")
          )
        }
      }
      .firstOrError()
  }

  override fun checkOnPaymentUseSavedCardStatusInProgress(status: String?, orderId: String): Single<*> {
    // The caller supplies the status here, and only "in_progress" is verified, with the same retry
    // schedule as sendGooglePayToken.
    return if (status == "in_progress") {
      utairService.verifyBookingPayment(orderId)
        .map { verifyPaymentResult ->
          if (verifyPaymentResult.success != true) {
            throw RuntimeException("payment is not successful")
          } else {
            verifyPaymentResult
          }
        }
        .toObservable()
        // re-check the payment up to 2 more times, 5 seconds apart
        .retryWhen { attempts ->
          attempts.zipWith(Observable.range(1, 2), BiFunction { _: Throwable, i: Int -> i })
            .flatMap { retryCount ->
              Timber.d("retry #$retryCount, delaying by 5 seconds")
              Observable.timer(5, TimeUnit.SECONDS)
            }
        }
        .firstOrError()
    } else Single.error<Throwable>(RuntimeException("invalid Status: $status"))
  }
}
