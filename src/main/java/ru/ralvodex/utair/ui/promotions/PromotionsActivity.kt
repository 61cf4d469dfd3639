/*
 * Starts the promotions flow with the promo list as root controller, via the base activity's hook,
 * and provides no debug drawer configuration.
 */
package ru.ralvodex.utair.ui.promotions

import com.bluelinelabs.conductor.Controller
import ru.ralvodex.utair.debugmodule_common.DebugDrawerConfig
import ru.ralvodex.utair.ui.mvp.BaseControllerActivity
import ru.ralvodex.utair.ui.promotions.promo_list.PromoListController

class PromotionsActivity : BaseControllerActivity() {

    override fun createController(): Controller {
        return PromoListController()
    }

    override fun createDebugDrawerConfig(): DebugDrawerConfig? = null
}
