/*
 * Defines the calls the checkout screen makes to the booking and payment backend, each returned as
 * an RxJava type. One-shot steps come back as a Single or Completable: creating the booking,
 * confirming a price change, starting payment, checking a promo code and sending a Google Pay
 * token. Changes to the order and booking summaries arrive instead as Observable streams that can
 * emit many times.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.PaymentParamsResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BookingSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM

interface CheckoutOperationsAdapter {

    val rootOrderId: String?

    fun setBookingPaymentMethod(orderId: String, paymentMethodType: PaymentMethodTypeUM): Single<Any>

    fun sendTrackPaymentRequest(orderId: String?, amount: Float?, paymentMethod: PaymentMethodTypeUM): Completable

    fun createCheckoutOperation(): Single<CreateBookingResponse>

    fun createConfirmPriceChangeOperation(): Single<CreateBookingResponse>

    fun createOrderSummaryChangesStream(): Observable<OrderSummary>

    fun createBookingSummaryChangesStream(): Observable<BookingSummary>

    /**
     * Every discount and card argument is nullable, so payment can start without a promo code,
     * miles, status card or saved bank card.
     */
    fun createStartPaymentOperation(promoCode: String?, milesAmount: Int?, statusCardNumber: String?,
                                    ticketsPrice: Float?, userSavedBankCardId: String?): Single<PaymentParamsResponse>

    fun checkPromoCode(promoCode: String, points: Float): Single<PromoCodeCheckResponse>

    /**
     * orderId is required here, while sendTrackPaymentRequest also accepts a null one.
     */
    fun checkOnPaymentUseSavedCardStatusInProgress(status: String?, orderId: String): Single<*>

    fun sendGooglePayToken(url: String, sum: Float, currency: String,
                           paymentToken: String, orderId: String): Single<*>
}
