/*
 * Hosts the order services flow. The order id extra drives the services data cache reset in
 * onCreate and onDestroy, and it also picks the root BookingServicesController in
 * createController. The boarding flag and EXTRA_RLOC extras select the boarding variant, but
 * createForOrder always sets the flag to false and sets no EXTRA_RLOC value. Activity results are
 * passed on to the Conductor router. A Google Play API service is built for each activity and
 * exposed through PlayApiServiceProvider.
 */
package ru.ralvodex.utair.ui.checkin.orders.services

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bluelinelabs.conductor.Controller

import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.ui.booking.services.BookingServicesController
import ru.ralvodex.utair.ui.common.PlayApiServiceProvider
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.services.resetServicesDataCache
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.getStringExtraOrThrow
import ru.ralvodex.utair.ui.util.google_play.DefaultGooglePlayApiService
import ru.ralvodex.utair.ui.util.google_play.GooglePlayApiService

class OrderServicesFlowActivity : BaseControllerActivity(), PlayApiServiceProvider {

    private lateinit var playApiService: GooglePlayApiService

    override fun onCreate(savedInstanceState: Bundle?) {
        // The cache is also cleared in onDestroy, so each flow starts and ends without this
        // order's services data. It is cleared before super.onCreate sets up the services screen,
        // whose loading would otherwise lose what it stored to this reset.
        resetServicesDataCache(intent.getStringExtraOrThrow(EXTRA_ORDER_ID), appKodein)
        super.onCreate(savedInstanceState)
        // Assigned after super.onCreate, so reading googlePlayApiService before this point throws
        // because the lateinit field is still unset.
        playApiService = DefaultGooglePlayApiService(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        resetServicesDataCache(intent.getStringExtraOrThrow(EXTRA_ORDER_ID), appKodein)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passed on so that Conductor can route activity results to its controllers.
        conductorRouter.onActivityResult(requestCode, resultCode, data)
    }

    override fun createController(): Controller {
        // A missing flag counts as false, so intents without it open the order variant.
        val fromBoarding = intent.getBooleanExtra(EXTRA_FROM_BOARDING_PASS, false)
        val orderId = intent.getStringExtraOrThrow(EXTRA_ORDER_ID)
        // May be null, since createForOrder never puts this extra.
        val rloc = intent.getStringExtra(EXTRA_RLOC)
        return if (fromBoarding) BookingServicesController.createForBoarding(orderId, rloc)
        else BookingServicesController.createForOrder(orderId)
    }

    /**
     * A new Config is built on every read.
     */
    override val config: Config
        get() = Config()

    override fun createDebugDrawerConfig(): DebugDrawerConfig? {
        return null
    }

    override val googlePlayApiService: GooglePlayApiService
        get() = playApiService

    companion object {

        private const val EXTRA_FROM_BOARDING_PASS = "ru.ralvodex.utair.ui.from_boarding_pass"

        private const val EXTRA_ORDER_ID = "ru.ralvodex.utair.ui.order_id"

        private const val EXTRA_RLOC = "ru.ralvodex.utair.ui.rloc"

        fun createForOrder(context: Context, orderId: String): Intent {
            return Intent(context, OrderServicesFlowActivity::class.java).apply {
                putExtra(EXTRA_ORDER_ID, orderId)
                putExtra(EXTRA_FROM_BOARDING_PASS, false)
            }
        }
    }

}
