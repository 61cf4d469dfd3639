/*
 * Hosts the upgrade-to-business flow. The first screen is a web view controller built from the
 * parcelable params in the launching intent, and the activity registers itself as that
 * controller's listener. When the web view reports success, the router root is swapped for the
 * result controller built from the same params. If the intent carries a tracking URL, it is sent
 * through the tracking service each time the first controller is created.
 */
package ru.ralvodex.utair.ui.booking_v2.upgrade

import com.bluelinelabs.conductor.Controller
import com.github.salomonbrys.kodein.instance
import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.network.services.MiskService
import ru.ralvodex.utair.ui.models.upgrade.UpgradeToBusinessParamsUM
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.util.appKodein
import ru.ralvodex.utair.ui.util.getParcelableExtraOrThrow
import ru.ralvodex.utair.ui.util.obtainVerticalTransaction
import timber.log.Timber

class UpgradeToBusinessFlowActivity : BaseControllerActivity(), WebViewUpgradeToBusinessListener {

    val params by lazy {
        intent.getParcelableExtraOrThrow<UpgradeToBusinessParamsUM>("ru.ralvodex.utair.ui.upgrade_to_business_params")
    }

    private val trackingUrl by lazy {
        // The !! throws if the intent has no extras bundle at all; only the tracking URL itself
        // may be missing, which gives null.
        intent.extras!!.getString("tracking_url", null)
    }

    override fun createController(): Controller {
        val url = trackingUrl
        if (url != null) {
            val service : MiskService = this
                .appKodein
                .instance()

            // Success is ignored and a failure is only logged, so a tracking error does not stop
            // the web view from opening.
            service.pushTracker(url)
                    .subscribe({}, {
                        Timber.e("trackig url error")
                    })
        }
        val controller =  WebViewUpgradeToBusinessController.create(params.url, params.upgradeFlowName)
        // Without this, onUpgradeToBusinessSuccess below would never be called.
        controller.listener = this
        return controller
    }

    override fun onUpgradeToBusinessSuccess() {
        // setRoot replaces the whole back stack, so back cannot return into the finished web flow.
        conductorRouter.setRoot(UpgradeToBusinessResultController.create(params).obtainVerticalTransaction())
    }

    override fun createDebugDrawerConfig(): DebugDrawerConfig? {
        return null
    }
}
