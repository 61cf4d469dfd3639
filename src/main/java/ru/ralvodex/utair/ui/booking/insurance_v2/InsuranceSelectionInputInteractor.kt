/*
 * Builds the screen model from the current service selection state each time the Single is
 * subscribed, because Single.fromCallable defers the read. It takes the first complect of the
 * insurance offer and combines its prices with the added and purchased flags from the domain
 * helpers.
 */
package ru.ralvodex.utair.ui.booking.insurance_v2

import io.reactivex.Single
import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.interactors.services.isInsuranceAdded
import ru.ralvodex.utair.domain.interactors.services.isInsurancePurchased
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.insurance_v2.models.InsuranceSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class InsuranceSelectionInputInteractor(
        appTaskScheduler: AppTaskScheduler,
        private val stateAdapter: ServiceSelectionStateAdapter)
    : BaseUtairRxSingleInteractor<Unit, InsuranceSelectionPM>(appTaskScheduler) {

    override fun createSingle(params: Unit): Single<InsuranceSelectionPM> {
        return Single.fromCallable {
            val servicesState = stateAdapter.getSelectionState()

            // A missing services, insurance or first complect throws here, and fromCallable turns
            // that into an error from the Single instead of a model.
            val insurance = servicesState.services!!.insurance!!
            val complect = insurance.firstComplect!!
            val insuranceInfo = complect.descriptionRu

            val insuranceAdded = isInsuranceAdded(servicesState, insurance)
            val insurancePurchased = isInsurancePurchased(servicesState)
            // Without descriptionRu, the name falls back to empty text, the sum to 0, the currency
            // to a fixed string and both URLs to null.
            InsuranceSelectionPM(
                    insuranceInfo?.packageName
                            ?: "",
                    insurance.description,

                    insuranceInfo?.insuranceSum
                            ?: 0f,
                    complect.priceRu,

                    complect.priceBeforeDiscount,
                    complect.discountPercent,
                    if (insurancePurchased) {
                        complect.priceRu
                    } else null,

                    complect.maxCount?.toInt() ?: 0,
                    insuranceInfo?.currency ?: "РУБ",
                    insuranceAdded,
                    insuranceInfo?.ofertaUrl,
                    insuranceInfo?.insuranceRulesUrl
            )
        }
    }
}
