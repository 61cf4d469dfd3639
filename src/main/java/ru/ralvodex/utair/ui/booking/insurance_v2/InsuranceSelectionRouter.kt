/*
 * Handles navigation for the insurance screen by opening the agreement and rules links through the
 * Conductor router's activity; both actions open a link the same way and differ only in which URL
 * the presenter passes.
 */
package ru.ralvodex.utair.ui.booking.insurance_v2

import com.bluelinelabs.conductor.Router

import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.util.openLink

class InsuranceSelectionRouter(
    private val conductorRouter: Router
) : AppBaseRouter(conductorRouter.activity!!), InsuranceSelectionMvp.Router {

    override fun openPublicAgreementScreen(url: String) {
        openLink(conductorRouter.activity!!, url)
    }

    override fun openInsuranceRulesScreen(url: String) {
        openLink(conductorRouter.activity!!, url)
    }
}
