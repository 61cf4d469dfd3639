/*
 * Hosts the payment step of checkout as a Conductor controller that serves as its own view and
 * router. The companion factories pack the order, prices, promo code, status card, flow type and
 * payment method into an args Bundle, and createPresenter reads them back to build the presenter.
 * That step also picks the operations and analytics adapters and the interactor that handles the
 * payment result, depending on whether the flow is an order-services flow. The web-view result
 * travels from onActivityResult through a relay that exists only while the view exists. The
 * navigation methods return deferred actions rather than navigating immediately.
 */
package ru.ralvodex.utair.ui.booking.checkout_v2.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.instance
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.booking.BookingData
import ru.ralvodex.utair.domain.models.main.AppFlowType
import ru.ralvodex.utair.domain.models.main.OldAppFlowTypes
import ru.ralvodex.utair.domain.models.main.toOldAppFlowTypes
import ru.ralvodex.utair.domain.models.orders.OrderDescriptor
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.CheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.getCheckoutAnalyticsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.getCheckoutOperationsAdapter
import ru.ralvodex.utair.ui.booking.checkout_v2.models.OrderPrices
import ru.ralvodex.utair.ui.booking.checkout_v2.models.PaymentMethodTypeUM
import ru.ralvodex.utair.ui.booking.payment.BookingPaymentActivity
import ru.ralvodex.utair.ui.booking.services.getServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.mappers.orders.toDomainModel
import ru.ralvodex.utair.ui.models.orders.OrderDescriptorUM
import ru.ralvodex.utair.ui.mvi.BaseUtairMviController
import ru.ralvodex.utair.ui.mvp.BaseUtairRxCompletableInteractor
import ru.ralvodex.utair.ui.mvp.ControllerConfig
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.analytics.AnalyticsScreenSupport
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.routeToMainScreen

class BookingPaymentController(
  args: Bundle
) : BaseUtairMviController<BookingPayment.View, BookingPayment.ViewState, BookingPaymentPresenter>(args),
    BookingPayment.Router,
    BookingPayment.View,
    AnalyticsScreenSupport {

  /**
   * Computed on every access, so each read builds a new ControllerConfig with the same progress
   * and content view ids.
   */
  override val config: ControllerConfig
    get() = ControllerConfig(
        progressBarId = ru.ralvodex.utair.R.id.progressBar,
        contentViewId = ru.ralvodex.utair.R.id.contentView
    )

  /**
   * Recomputed from args on every access, so each read maps the parcelable to a new domain model.
   */
  private val orderDescriptor: OrderDescriptor
    get() = args.getParcelable<OrderDescriptorUM>("ru.ralvodex.utair.ui.order_descriptor").toDomainModel()
  private val rootOrderId: String?
    get() = args.getString("ru.ralvodex.utair.ui.order_id")
  /**
   * Factories store the enum's ordinal, so reordering AppFlowType constants changes which flow a
   * saved Bundle restores to.
   */
  private val appFlowType: AppFlowType
    get() = AppFlowType.values()[args.getInt("ru.ralvodex.utair.ui.services_flow_type")]
  /**
   * Depends on both the flow type and the optional order id read from args.
   */
  private val oldAppFlowTypes: OldAppFlowTypes
    get() = appFlowType.toOldAppFlowTypes(rootOrderId)

  /**
   * Non-null only between initializeView and onDestroyView, which bounds when web-view results can
   * be delivered.
   */
  private var paymentWebViewResultRelay: PublishRelay<Int>? = null

  override fun createPresenter(): BookingPaymentPresenter {
    // Every companion factory writes this key as an ordinal, so the -1 default is not reached for
    // controllers built through them.
    val paymentMethodType = PaymentMethodTypeUM.values()[args.getInt("ru.ralvodex.utair.ui.payment_method", -1)]
    val errorDetailsExtractor = BookingPaymentErrorDetailsExtractor(
        activityUnsafe,
        appKodein.instance()
    )

    // Shadows the property, so the adapter lookups and the interactor below get null outside the
    // order-services flow even when an order id was supplied.
    val rootOrderId = if (oldAppFlowTypes.isInOrderServicesFlow()) {
      rootOrderId
    } else {
      null
    }

    val serviceSelectionOperationsAdapter = getCheckoutOperationsAdapter(
        operationsType = rootOrderId,
        appFlowType = appFlowType,
        kodein = appKodein
    )
    val serviceSelectionAnalyticsAdapter = getCheckoutAnalyticsAdapter(
        operationsType = rootOrderId,
        appFlowType = appFlowType,
        kodein = appKodein
    )
    // Built from the same adapter instances that go to the presenter, so both share one operations
    // adapter.
    val paymentResultInteractor = createPaymentResultInteractor(
        checkoutOperationsAdapter = serviceSelectionOperationsAdapter,
        checkoutAnalyticsAdapter = serviceSelectionAnalyticsAdapter
    )

    // The token is set only by createForGooglePay and the card id only by
    // createForPaymentUseSavedCard, so both are null for the other factories.
    return BookingPaymentPresenter(
        isInCheckInOrderServicesFlow = oldAppFlowTypes.isInCheckInOrderServicesFlow(),
        flowEventInteractor = appKodein.instance(),
        orderDescriptor = orderDescriptor,
        priceInfo = args.getParcelable("ru.ralvodex.utair.ui.price"),
        promoCode = args.getString("ru.ralvodex.utair.ui.promo_code"),
        statusCardNumber = args.getString("ru.ralvodex.utair.ui.status_card"),
        googlePayToken = args.getString("ru.ralvodex.utair.ui.payment_token"),
        paymentMethodType = paymentMethodType,
        checkoutOperationsAdapter = serviceSelectionOperationsAdapter,
        resultHandlingInteractor = paymentResultInteractor,
        errorDetailsExtractor = errorDetailsExtractor,
        router = this,
        userSavedBankCardId = args.getString("ru.ralvodex.utair.ui.bank_card_id")
    )
  }

  /**
   * Both branches receive the same adapters and differ in the result handler type and the key of
   * the selection state adapter.
   */
  private fun createPaymentResultInteractor(
    checkoutOperationsAdapter: CheckoutOperationsAdapter,
    checkoutAnalyticsAdapter: CheckoutAnalyticsAdapter
  ) : BaseUtairRxCompletableInteractor<CheckoutPaymentResultParams> {
    // Outside the order-services flow, the handler also reads the cached BookingData and uses a
    // selection adapter with a null flow key.
    return if (!oldAppFlowTypes.isInOrderServicesFlow()) {
      BookingCheckoutHandlePaymentResultInteractor(
          appTaskScheduler = appKodein.instance(),
          dataCache = appKodein.instance<RxDataCache<BookingData>>(),
          userOrdersInteractor = appKodein.instance(),
          flowNotificationInteractor = appKodein.instance(),
          selectionAdapter = getServiceSelectionStateAdapter(
              flowKey = null,
              kodein = appKodein
          ),
          resourceReader = appKodein.instance(),
          analyticsAdapter = checkoutAnalyticsAdapter,
          checkoutOperationsAdapter = checkoutOperationsAdapter
      )
    } else {
      // The order-services handler keys selection state by the order id from args, and !! throws
      // if no order id was given.
      OrderCheckoutHandlePaymentResultInteractor(
          appTaskScheduler = appKodein.instance(),
          userOrdersInteractor = appKodein.instance(),
          flowNotificationInteractor = appKodein.instance(),
          selectionAdapter = getServiceSelectionStateAdapter(
              flowKey = rootOrderId!!,
              kodein = appKodein
          ),
          resourceReader = appKodein.instance(),
          analyticsAdapter = checkoutAnalyticsAdapter,
          checkoutOperationsAdapter = checkoutOperationsAdapter
      )
    }
  }

  override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
    return inflater.inflate(ru.utair.android.R.layout.content_booking_payment, container, false)
  }

  override fun initializeView(rootView: View) {
    // A fresh relay per view, so results from an earlier view instance are not replayed.
    paymentWebViewResultRelay = PublishRelay.create<Int>()
  }

  override fun onDestroyView(view: View) {
    super.onDestroyView(view)
    // Once cleared, result deliveries become no-ops through the safe calls, and
    // webViewPaymentFinishedIntent returns an empty stream.
    paymentWebViewResultRelay = null
  }

  override fun handleBack(): Boolean {
    // Returning true consumes the press, so the router does not pop while the current state
    // disables back.
    if (previousViewState?.isBackButtonDisabled == true) {
      return true
    } else {
      return super.handleBack()
    }
  }

  override fun webViewPaymentFinishedIntent(): Observable<Int> {
    // Before initializeView or after onDestroyView this completes immediately, so a subscription
    // made then never receives a result.
    return paymentWebViewResultRelay ?: Observable.empty()
  }

  // Request code 3 is the payment web view; its result code is mapped to 0, 1 or 2 for the presenter
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // 3 is the request code used by openPaymentWebView, and results for other requests are
    // ignored.
    if (requestCode == 3) {
      when (resultCode) {
        // RESULT_OK is -1 and maps to 0; RESULT_CANCELED, which is 0, falls into the else branch
        // and maps to 2.
        Activity.RESULT_OK -> paymentWebViewResultRelay?.accept(0)
        // Result code 1 is passed through as 1, so any other code the activity returns also
        // becomes 2.
        1 -> paymentWebViewResultRelay?.accept(1)
        else -> paymentWebViewResultRelay?.accept(2)
      }
    }
  }

  override fun renderViewState(currentState: BookingPayment.ViewState) {
    // Only the progress flag and the loading error are rendered here, so other state fields affect
    // behaviour only through handleBack and the presenter.
    errorViewHelper.switchState(currentState.showProgressBar, currentState.contentLoadingError)
  }

  override val analyticsScreenName: String get() {
    // The flow constant's name plus a suffix: a constant named Booking would give
    // "BookingPayment".
    return "${appFlowType.name}Payment"
  }

  /**
   * Returns a deferred action; nothing starts until the lambda runs, and its result comes back
   * through onActivityResult under request code 3.
   */
  override fun openPaymentWebView(
    redirectUrl: String,
    returnUrlOk: String,
    returnUrlFault: String
  ): (() -> Unit) = {
    val intent = BookingPaymentActivity.createIntent(activityUnsafe)
    intent.putExtra("ru.ralvodex.utair.ui.redirectUrl", redirectUrl)
    intent.putExtra("ru.ralvodex.utair.ui.returnUrlOk", returnUrlOk)
    intent.putExtra("ru.ralvodex.utair.ui.returnUrlFault", returnUrlFault)
    startActivityForResult(intent, 3)
  }

  override fun finish(routeToMain: Boolean): (() -> Unit) = {
    if (routeToMain) {
      // Leaves the payment flow entirely for the main screen.
      routeToMainScreen(activityUnsafe)
    } else {
      // Otherwise pops back to the controller tagged "checkin_in_controller".
      router.popToTag("checkin_in_controller")
    }
  }

  /**
   * The pop happens before the target is notified, and a target that does not implement
   * BookingPaymentResultTarget is silently skipped.
   */
  override fun finishWithCancel(method: PaymentMethodTypeUM): (() -> Unit) = {
    router.popCurrentController()
    (targetController as? BookingPaymentResultTarget)?.onBookingPaymentCancelled(method)
  }

  override fun finishWithError(method: PaymentMethodTypeUM, error: Throwable): (() -> Unit) = {
    if (!oldAppFlowTypes.isInCheckInOrderServicesFlow()) {
      router.popCurrentController()
      (targetController as? BookingPaymentResultTarget)?.onBookingPaymentFailed(method, error)
    } else {
      router.popToTag("checkin_in_controller")
    }
  }

  companion object {
    /**
     * Builds the new-bank-card variant, with no payment token and no saved card id in args.
     */
    fun <T> create(
        orderDescriptor: OrderDescriptorUM,
        orderId: String?,
        priceInfo: OrderPrices,
        promoCode: String?,
        appFlowType: AppFlowType,
        statusCard: String?,
        targetController: T
    ): BookingPaymentController where T: Controller, T: BookingPaymentResultTarget {
      val args = Bundle().apply {
        putParcelable("ru.ralvodex.utair.ui.order_descriptor", orderDescriptor)
        putString("ru.ralvodex.utair.ui.order_id", orderId)
        putParcelable("ru.ralvodex.utair.ui.price", priceInfo)
        putInt("ru.ralvodex.utair.ui.payment_method", PaymentMethodTypeUM.NewBankCard.ordinal)
        putString("ru.ralvodex.utair.ui.promo_code", promoCode)
        putString("ru.ralvodex.utair.ui.status_card", statusCard)
        // Stored as an ordinal to match how appFlowType reads it back.
        putInt("ru.ralvodex.utair.ui.services_flow_type", appFlowType.ordinal)
      }
      return BookingPaymentController(args)
          .also { it.targetController = targetController }
    }

    /**
     * Same as create but selects the saved-card method and adds the card id, which may be null.
     */
    fun <T> createForPaymentUseSavedCard(
        orderDescriptor: OrderDescriptorUM,
        orderId: String?,
        priceInfo: OrderPrices,
        promoCode: String?,
        appFlowType: AppFlowType,
        statusCard: String?,
        savedBankCardId: String?,
        targetController: T
    ): BookingPaymentController where T: Controller, T: BookingPaymentResultTarget {
      val args = Bundle().apply {
        putParcelable("ru.ralvodex.utair.ui.order_descriptor", orderDescriptor)
        putString("ru.ralvodex.utair.ui.order_id", orderId)
        putParcelable("ru.ralvodex.utair.ui.price", priceInfo)
        putInt("ru.ralvodex.utair.ui.payment_method", PaymentMethodTypeUM.UserSavedBankCard.ordinal)
        putString("ru.ralvodex.utair.ui.bank_card_id", savedBankCardId)
        putString("ru.ralvodex.utair.ui.promo_code", promoCode)
        putString("ru.ralvodex.utair.ui.status_card", statusCard)
        putInt("ru.ralvodex.utair.ui.services_flow_type", appFlowType.ordinal)
      }
      return BookingPaymentController(args)
          .also { it.targetController = targetController }
    }

    /**
     * The Google Pay variant is the only one that stores a token, and its type makes the token
     * non-null here.
     */
    fun <T> createForGooglePay(
        orderDescriptor: OrderDescriptorUM,
        orderId: String?,
        priceInfo: OrderPrices,
        promoCode: String?,
        statusCard: String?,
        paymentToken: String,
        appFlowType: AppFlowType,
        targetController: T
    ): BookingPaymentController where T: Controller, T: BookingPaymentResultTarget {
      val args = Bundle().apply {
        putParcelable("ru.ralvodex.utair.ui.order_descriptor", orderDescriptor)
        putString("ru.ralvodex.utair.ui.order_id", orderId)
        putParcelable("ru.ralvodex.utair.ui.price", priceInfo)
        putInt("ru.ralvodex.utair.ui.payment_method", PaymentMethodTypeUM.GooglePay.ordinal)
        putString("ru.ralvodex.utair.ui.payment_token", paymentToken)
        putString("ru.ralvodex.utair.ui.promo_code", promoCode)
        putString("ru.ralvodex.utair.ui.status_card", statusCard)
        putInt("ru.ralvodex.utair.ui.services_flow_type", appFlowType.ordinal)
      }
      return BookingPaymentController(args)
          .also { it.targetController = targetController }
    }
  }
}
