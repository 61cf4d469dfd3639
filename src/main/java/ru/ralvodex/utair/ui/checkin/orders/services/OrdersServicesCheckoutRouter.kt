/*
 * Turns checkout navigation for order services into deferred actions: each method only captures
 * its arguments in a lambda, and navigation happens when the caller runs that lambda. Three
 * lambdas build a BookingPaymentController through a different factory (new card, saved card,
 * Google Pay token) and push it on the shared Conductor router. Each of those passes the
 * paymentResultTarget and appFlowType given to the constructor. One lambda hands price and
 * currency to GooglePayHelper, and two leave for the main or flight search screen through the
 * router's activity.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderPrices
import ru.ralvodex.utair.ui.booking.checkout_v2.payment.BookingPaymentController
import ru.ralvodex.utair.ui.booking.checkout_v2.payment.BookingPaymentResultTarget
import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper
import ru.ralvodex.utair.ui.mappers.orders.toUiModel
import ru.ralvodex.utair.ui.util.routeToMainScreen
import ru.ralvodex.utair.ui.booking.util.routeToFlightSearchScreen

/**
 * T must be both a Controller and a BookingPaymentResultTarget, so the payment controller can
 * report its result to it; P only needs to be a Controller.
 */
class OrdersServicesCheckoutRouter<T,P>(
        private val conductorRouter: Router,
        private val paymentResultTarget: T,
        private val paymentMethodSelectTarget: P,
        private val googlePayHelper: GooglePayHelper,
        private val appFlowType: AppFlowType
) : OrderServicesCheckout.Router
        where T: Controller, T: BookingPaymentResultTarget, P: Controller
{
    override fun openSavedBankCardPaymentProcessScreen(
            orderDescriptor: OrderDescriptor,
            rootOrderId: String?,
            promoCode: String?,
            priceInfo: OrderPrices,
            statusCardNumber: String?,
            cardId: String): () -> Unit
    {
        // Calling the method pushes nothing; each run of the returned lambda builds and pushes a
        // new controller.
        return {
            // The factory takes priceInfo before promoCode, the reverse of this method's parameter
            // order, and also gets the cardId of the stored card.
            val paymentProcessFlowController = BookingPaymentController.createForPaymentUseSavedCard(
                    orderDescriptor.toUiModel(),
                    rootOrderId,
                    priceInfo,
                    promoCode,
                    appFlowType,
                    statusCardNumber,
                    cardId,
                    paymentResultTarget
            )
            conductorRouter.pushController(RouterTransaction.with(paymentProcessFlowController))
        }
    }

    override fun openBankCardPaymentProcessScreen(
            orderDescriptor: OrderDescriptor,
            rootOrderId: String?,
            priceInfo: OrderPrices,
            promoCode: String?,
            statusCardNumber: String?
    ): () -> Unit = {
        val paymentProcessFlowController = BookingPaymentController.create(
                orderDescriptor.toUiModel(),
                rootOrderId,
                priceInfo,
                promoCode,
                appFlowType,
                statusCardNumber,
                paymentResultTarget
        )
        conductorRouter.pushController(RouterTransaction.with(paymentProcessFlowController))
    }

    override fun openGooglePayPaymentProcessScreen(
            orderDescriptor: OrderDescriptor,
            rootOrderId: String?,
            priceInfo: OrderPrices,
            promoCode: String?,
            statusCardNumber: String?,
            paymentToken: String
    ): () -> Unit {
        return {
            // Here statusCardNumber and paymentToken come before appFlowType, unlike the other two
            // factories.
            val paymentProcessFlowController = BookingPaymentController.createForGooglePay(
                    orderDescriptor.toUiModel(),
                    rootOrderId,
                    priceInfo,
                    promoCode,
                    statusCardNumber,
                    paymentToken,
                    appFlowType,
                    paymentResultTarget
            )
            conductorRouter.pushController(RouterTransaction.with(paymentProcessFlowController))
        }
    }

    override fun openGooglePayScreen(orderPrice: Float, currencyCode: String): () -> Unit {
        return {
            googlePayHelper.startGooglePayFlow(orderPrice, currencyCode)
        }
    }

    // The lambda must run while the router is attached to an activity, since the non-null
    // assertion throws otherwise.
    override fun routeToMainScreen(): () -> Unit = {
        routeToMainScreen(conductorRouter.activity!!)
    }

    override fun routeToFlightSearchScreen(): () -> Unit = {
        routeToFlightSearchScreen(conductorRouter.activity!!)
    }
}
