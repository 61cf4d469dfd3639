/*
 * Hosts a web payment flow in its own activity. It reads URLs from intent extras and puts a
 * WebViewPaymentController at the root of a Conductor router. It then turns the controller's
 * success or failure callback into an activity result and finishes. createIntent adds no extras,
 * so the caller must add both return URLs, or onCreate throws.
 */
package ru.ralvodex.utair.ui.booking.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import ru.ralvodex.baseui.ActivityConfig
import ru.ralvodex.baseui.BaseActivity
import ru.ralvodex.utair.ui.common.WebViewPaymentController
import ru.ralvodex.utair.ui.common.WebViewPaymentResultListener
import ru.ralvodex.utair.ui.util.RestoreAfterKillWatcher
import ru.utair.android.R

class BookingPaymentActivity : BaseActivity(), WebViewPaymentResultListener {

    companion object {
        fun createIntent(context: Context): Intent
                = Intent(context, BookingPaymentActivity::class.java)
    }

    override fun getConfig(): ActivityConfig = ActivityConfig(
            shellLayoutResId = R.layout.white_toolbar_shell_layout,
            useCustomUpIndicatorDrawable = R.drawable.bt_close_action_blue_24x24,
            useBackNavigation = true
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When checkRestartNeeded returns true, onCreate stops here, so no router is attached and
        // no extras are read.
        if (RestoreAfterKillWatcher.checkRestartNeeded(this, savedInstanceState)) return

        val router: Router = Conductor.attachRouter(this, findViewById<ViewGroup>(ru.ralvodex.utair.R.id.content), savedInstanceState)

        toolbar.title = getString(ru.ralvodex.utair.ui.R.string.checkin_payment_title)

        var redirectUrl = intent.getStringExtra("ru.ralvodex.utair.ui.redirectUrl")
        val paymentUrl = intent.getStringExtra("ru.ralvodex.utair.ui.paymentUrl")
        // Both return URLs are checked before the root check, so a missing one throws even when an
        // existing controller is being restored.
        val okRedirectUrl = intent.getStringExtra("ru.ralvodex.utair.ui.returnUrlOk") ?:
                throw RuntimeException("missing returnUrlOk")
        val faultRedirectUrl = intent.getStringExtra("ru.ralvodex.utair.ui.returnUrlFault") ?:
                throw RuntimeException("missing returnUrlFault")

        if (!router.hasRootController()) {
            // The redirect URL wins; otherwise the payment URL is used; with both absent, an empty
            // string reaches the controller.
            redirectUrl = redirectUrl ?:
                    paymentUrl ?: ""

            val webController = WebViewPaymentController.create(redirectUrl, okRedirectUrl, faultRedirectUrl)
            // The controller reports its outcome back through this activity's two callbacks below.
            webController.paymentResultListener = this
            router.setRoot(RouterTransaction.with(webController))
        }
    }

    override fun onWebViewPaymentSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onWebViewPaymentFailure() {
        // Failure is reported as RESULT_FIRST_USER, so callers can tell it apart from both success
        // and RESULT_CANCELED.
        setResult(Activity.RESULT_FIRST_USER)
        finish()
    }
}
