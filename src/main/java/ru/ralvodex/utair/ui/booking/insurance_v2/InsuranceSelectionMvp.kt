/*
 * Declares the contract between presenter and screen: the view shows an InsuranceSelectionPM, and
 * the router opens the agreement and rules pages by URL.
 */
package ru.ralvodex.utair.ui.booking.insurance_v2

import ru.ralvodex.utair.ui.booking.insurance_v2.models.InsuranceSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface InsuranceSelectionMvp {

    interface View : MvpLceView<InsuranceSelectionPM>

    interface Router : BaseRouter {

        fun openPublicAgreementScreen(url: String)

        fun openInsuranceRulesScreen(url: String)
    }
}
