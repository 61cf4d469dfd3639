/*
 * Turns checkout navigation requests into deferred actions. Every method returns a lambda that
 * does nothing until invoked; when run, it pushes a payment controller on the Conductor router,
 * starts Google Pay, or leaves for another screen. The three payment screens are all
 * BookingPaymentController instances from different factories. Each gets the order descriptor in
 * its UI model form, the price info, promo code, status card number, app flow type and
 * paymentResultTarget. The generic bound requires that target to be both a Controller and a
 * BookingPaymentResultTarget.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderPrices
import ru.ralvodex.utair.ui.booking.checkout_v2.payment.BookingPaymentController
import ru.ralvodex.utair.ui.booking.checkout_v2.payment.BookingPaymentResultTarget
import ru.ralvodex.utair.ui.booking.checkout_v2.util.GooglePayHelper
import ru.ralvodex.utair.ui.booking.util.routeToFlightSearchScreen
import ru.ralvodex.utair.ui.mappers.orders.toUiModel
import ru.ralvodex.utair.ui.util.routeToMainScreen

open class BookingCheckoutRouter<T>(
  private val conductorRouter: Router,
  private val paymentResultTarget: T,
  private val googlePayHelper: GooglePayHelper,
  private val appFlowType: AppFlowType)
    : BookingCheckout.Router
    where T : Controller, T : BookingPaymentResultTarget {

  override fun openSavedBankCardPaymentProcessScreen(
    orderDescriptor: OrderDescriptor,
    rootOrderId: String?,
    promoCode: String?,
    priceInfo: OrderPrices,
    statusCardNumber: String?,
    cardId: String
  ): () -> Unit = {
    conductorRouter.pushController(
      with(BookingPaymentController) {
        // Unlike the other factories, the saved card one also receives the chosen cardId.
        RouterTransaction.with(
          createForPaymentUseSavedCard(
          orderDescriptor.toUiModel(),
          rootOrderId,
          priceInfo,
          promoCode,
          appFlowType,
          statusCardNumber,
          cardId,
          paymentResultTarget))
      })
  }

  override fun openBankCardPaymentProcessScreen(
    orderDescriptor: OrderDescriptor,
    rootOrderId: String?,
    priceInfo: OrderPrices,
    promoCode: String?,
    statusCardNumber: String?
  ): () -> Unit = {
    conductorRouter.pushController(RouterTransaction
      .with(BookingPaymentController.create(
        orderDescriptor.toUiModel(), rootOrderId,
        priceInfo, promoCode, appFlowType, statusCardNumber, paymentResultTarget)))
  }

  override fun openGooglePayPaymentProcessScreen(
    orderDescriptor: OrderDescriptor,
    rootOrderId: String?,
    priceInfo: OrderPrices,
    promoCode: String?,
    statusCardNumber: String?,
    paymentToken: String
  ): () -> Unit = {
    conductorRouter.pushController(RouterTransaction
      .with(BookingPaymentController.createForGooglePay(
        orderDescriptor.toUiModel(), rootOrderId,
        priceInfo, promoCode, statusCardNumber, paymentToken, appFlowType, paymentResultTarget)))
  }

  // Only the discounted price and currency reach Google Pay; the order itself is not needed until
  // the token comes back.
  override fun openGooglePayScreen(orderPrice: Float, currencyCode: String): () -> Unit = {
    googlePayHelper.startGooglePayFlow(orderPrice, currencyCode)
  }

  // activity!! is read when the lambda runs, so the router must be attached to an activity then,
  // or it throws.
  override fun routeToMainScreen(): () -> Unit = {
    routeToMainScreen(conductorRouter.activity!!)
  }

  override fun routeToFlightSearchScreen(): () -> Unit = {
    routeToFlightSearchScreen(conductorRouter.activity!!)
  }
}
