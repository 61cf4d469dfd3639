/*
 * Implements the checkout operations of the booking flow on top of BaseCheckoutOperationsAdapter.
 * Booking data comes from an RxDataCache and requests go through UtairService. Summaries are
 * recomputed on each cache change, and the promo code check reads a single cached value. Starting
 * payment chooses one of three service overloads based on which arguments are present. Checkout
 * and price confirmation return the service response with the services price and last name taken
 * from the cache. Payment tracking sends a request only when both the order id and the price are
 * known.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.data.repositories.services.createTransactionDataStage2
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.util.displayableitems.DisplayableDataTransformer
import ru.ralvodex.utair.network.models.CreateBookingResponse
import ru.ralvodex.utair.network.models.PaymentParamsResponse
import ru.ralvodex.utair.network.models.PromoCodeCheckParams
import ru.ralvodex.utair.network.models.PromoCodeCheckResponse
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.booking.checkout_v2.models.BookingSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.CheckoutDetails
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderSummary
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM
import ru.ralvodex.utair.ui.mappers.payment.promocode.toNetworkModel
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import timber.log.Timber

class BookingCheckoutOperationsAdapter(
    private val dataCache: RxDataCache<BookingData>,
    private val userProfile: RxUserProfile,
    private val checkoutDetailsTransformer: DisplayableDataTransformer<CheckoutDetails, Set<CheckoutDetails.DirectionFlight>, Unit>,
    utairService: UtairService
) : BaseCheckoutOperationsAdapter(utairService) {

    /**
     * This flow has no root order id to report.
     */
    override val rootOrderId: String?
        get() = null

    override fun createOrderSummaryChangesStream(): Observable<OrderSummary> {
        TODO("not implemented")
    }

    /**
     * Each BookingData emission from the cache yields a freshly calculated summary.
     */
    override fun createBookingSummaryChangesStream(): Observable<BookingSummary> {
        return dataCache.changes()
            .map { bookingData -> calculateBookingCheckoutSummary(bookingData) }
    }

    override fun checkPromoCode(code: String, totalPrice: Float): Single<PromoCodeCheckResponse> {
        // firstOrError takes only the first value the cache emits and fails with
        // NoSuchElementException if the stream completes empty.
        return dataCache.changes().firstOrError()
            .flatMap { bookingData ->
                val bookingTransaction = createTransactionDataStage2(bookingData)
                // The card number comes from the first passenger draft that has a status card
                // number, and is null when no draft has one.
                val cardNumber = bookingData.passengersDraft
                    .firstOrNull { it.data?.statusCardNumber != null }
                    ?.data?.statusCardNumber
                // Services are removed from the price checked against the code. For example, a
                // total of 12000 with 2000 in services sends 10000.
                val finalPrice = totalPrice - bookingData.totalBookingServicesPrice

                val requestParams = PromoCodeCheckParams(
                    code,
                    cardNumber,
                    finalPrice,
                    bookingTransaction.toNetworkModel()
                )
                utairService.checkPromoCode(requestParams)
            }
    }

    override fun createStartPaymentOperation(
        promoCode: String?,
        milesAmount: Int?,
        statusCardNumber: String?,
        ticketsPrice: Float?,
        userSavedBankCardId: String?
    ): Single<PaymentParamsResponse> {
        // The branches are checked in order. When both promoCode and ticketsPrice are set, the
        // promo code branch is used even if milesAmount and statusCardNumber are set too.
        return when {
            promoCode != null && ticketsPrice != null -> {
                // The transaction is rebuilt from the value the cache holds at call time.
                utairService.startBookingPayment(
                    promoCode, ticketsPrice, createTransactionDataStage2(dataCache.get()).toNetworkModel(), userSavedBankCardId
                )
            }
            // Paying with miles needs the miles amount, the card number and the price all set.
            milesAmount != null && statusCardNumber != null && ticketsPrice != null -> {
                utairService.startBookingPayment(milesAmount, statusCardNumber, ticketsPrice, userSavedBankCardId)
            }
            else -> {
                // The fallback passes only the saved card id, which may itself be null.
                utairService.startBookingPayment(userSavedBankCardId)
            }
        }
    }

    override fun createConfirmPriceChangeOperation(): Single<CreateBookingResponse> {
        return confirmBooking(utairService)
            .map {
                // The services price and last name come from the cache, not the response. This
                // expects at least one passenger draft and a non-null data on the first one.
                it.copy(
                    servicesPrice = dataCache.get().totalBookingServicesPrice,
                    lastName = dataCache.get().passengersDraft.first().data!!.lastName
                )
            }
    }

    override fun createCheckoutOperation(): Single<CreateBookingResponse> {
        // Guests send no status card number, while signed-in users send the one on their profile.
        return createBooking(dataCache, utairService, if (userProfile.isGuest()) null else userProfile.statusCardNumber)
            .map {
                // The response is adjusted the same way as in createConfirmPriceChangeOperation,
                // with the same precondition on passenger drafts.
                it.copy(
                    servicesPrice = dataCache.get().totalBookingServicesPrice,
                    lastName = dataCache.get().passengersDraft.first().data!!.lastName
                )
            }
    }

    override fun sendTrackPaymentRequest(
        authOrderId: String?,
        authPrice: Float?,
        paymentMethodType: PaymentMethodTypeUM
    ): Completable {
        // Both values must be non-null before a track request is sent.
        return if (authOrderId != null && authPrice != null) {
            utairService.trackBookingPayment(authOrderId, authPrice)
                .toCompletable()
        } else {
            // The log names authOrderId whenever it is null, so when both are null only
            // authOrderId is reported.
            Timber.e("failed to send booking track request param \"${if (authOrderId == null) "authOrderId" else "authPrice"}\" is null")
            // A missing parameter is logged rather than surfaced, and the returned Completable
            // still succeeds.
            Completable.complete()
        }
    }

}
