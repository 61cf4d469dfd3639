/*
 * Turns check-in navigation requests into Conductor router operations. Each route method returns a
 * deferred action instead of navigating at once, so the caller decides when it runs. Going back to
 * booking search first clears the order-services cache for the cached order id, then the check-in
 * cache, and then makes the search screen the new root. The payment web view uses that same path
 * when the user confirms leaving it.
 */
package ru.ralvodex.utair.ui.checkin.result

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import ru.ralvodex.utair.core.util.cache.RxDataCache
import ru.ralvodex.utair.domain.models.asyncbooking.PaymentUrls
import ru.ralvodex.utair.domain.models.services.additionalpurchase.OrderServicesData
import ru.ralvodex.utair.domain.models.services.additionalpurchase.reset
import ru.ralvodex.utair.ui.checkin.R
import ru.ralvodex.utair.ui.checkin.common.CheckInData
import ru.ralvodex.utair.ui.checkin.common.reset
import ru.ralvodex.utair.ui.checkin.datareceivingfailed.ServicesReceivingFailedController
import ru.ralvodex.utair.ui.checkin.search.BookingSearchController
import ru.ralvodex.utair.ui.common.WebViewPaymentController
import ru.ralvodex.utair.ui.util.obtainFadeTransaction
import ru.ralvodex.utair.ui.util.obtainHorizontalTransaction
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.routeToMainScreen
import ru.ralvodex.utair.ui.web_view.WebViewController
import timber.log.Timber

internal class CheckInResultRouter(private val conductorRouter: Router,
                          private val checkInController: CheckInController,
                          private val dataCache: RxDataCache<CheckInData>,
                          private val servicesDataCacheFactory: (orderId: String) -> RxDataCache<OrderServicesData>,
                          private val servicesScreenFactory: OrderServicesScreenFactory
): CheckIn.Router {
    override fun routeToMainScreen(): () -> Unit = {
        routeToMainScreen(conductorRouter.activity!!)
    }
    
    /**
     * Order matters here. Both the search params and the order id read by resetOrderServiceCache
     * come from dataCache, and both are read before dataCache.reset() runs.
     */
    override fun routeToBookingSearchScreen(): () -> Unit = {
        val bookingSearchParams = dataCache.get().bookingSearchParams
        resetOrderServiceCache()
        dataCache.reset()
        val controller = BookingSearchController.create(bookingSearchParams)
        conductorRouter.setRoot(controller.obtainHorizontalTransaction())
    }
    
    /**
     * Does nothing when the cache holds no services order descriptor or no order id. Otherwise it
     * resets the services cache that the factory returns for that order id.
     */
    private fun resetOrderServiceCache() {
        dataCache.get().servicesOrderDescriptor
                ?.orderId
                ?.let { orderId ->
                    Timber.d("resetting order service flow for orderId=$orderId")
                    servicesDataCacheFactory(orderId).reset()
                }
    }

    /**
     * Pushes the services list onto the stack instead of replacing the root. It passes along the
     * back-warning title and message taken from the activity's resources.
     */
    override fun routeToOrderServiceListScreen(orderId: String): () -> Unit = {
        val activity = conductorRouter.activity!!
        val restrictBackButtonTitle = activity.getString(R.string.checkin_services_go_back_warning_title)
        val restrictBackButtonMessage = activity.getString(R.string.checkin_services_go_back_warning_message)
        
        val conductorTransaction = servicesScreenFactory
                .createCheckinServiceListController(
                        orderId, restrictBackButtonTitle, restrictBackButtonMessage)
                .let { RouterTransaction.with(it) }
        
        conductorRouter.pushController(conductorTransaction)
    }

    /**
     * All three payment URLs are asserted non-null, so a PaymentUrls missing any one of them
     * throws when the returned action runs.
     */
    override fun routeToPaymentWebView(paymentUrls: PaymentUrls): () -> Unit = {
        val activity = conductorRouter.activity!!
        val restrictBackButtonTitle = activity.getString(R.string.checkin_services_go_back_warning_title)
        val restrictBackButtonMessage = activity.getString(R.string.checkin_services_go_back_warning_message)
        WebViewPaymentController
                .create(
                        redirectUrl = paymentUrls.redirectUrl!!,
                        returnUrlOk = paymentUrls.returnUrlOk!!,
                        returnUrlFault = paymentUrls.returnUrlFault!!,
                        shouldContinuePaymentOnSuccess = true,
                        restrictBackButtonTitle = restrictBackButtonTitle,
                        restrictBackButtonMessage = restrictBackButtonMessage)
                .apply {
                    // The check-in controller receives the payment outcome.
                    paymentResultListener = checkInController
                    backButtonConfirmListener = object : WebViewController.BackButtonConfirmListener {
                        override fun onWebViewBackButtonIntentConfirmed() {
                            // Confirming back abandons the flow: the caches are cleared and
                            // booking search becomes the root.
                            routeToBookingSearchScreen().invoke()
                        }
                    
                        // Declining needs no navigation.
                        override fun onWebViewBackButtonIntentDeclined() {}
                    }
                }
                .let { conductorRouter.pushControllerHorizontal(it) }
    }

    /**
     * Replaces the top controller with a fade transition, so the failure screen takes the place of
     * the current screen instead of stacking on it.
     */
    override fun routeToServicesReceivingFailedScreen(): () -> Unit = {
        ServicesReceivingFailedController()
                .let { conductorRouter.replaceTopController(it.obtainFadeTransaction()) }
    }
}
