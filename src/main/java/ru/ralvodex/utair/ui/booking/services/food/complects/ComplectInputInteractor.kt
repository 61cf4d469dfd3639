/*
 * Builds the detail model for one meal complect from the current service-selection state, run as a
 * single task through its base class. It reads the stored state once and collects complects from
 * every meal group. It then narrows them to the given segment and passenger and maps the one with
 * the requested id into ComplectDetails with its selection and purchase flags.
 */
package ru.ralvodex.utair.ui.booking.services.food.complects

import io.reactivex.Single

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.interactors.services.filterByIds
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.services.food.complects.models.FoodSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class ComplectInputInteractor(
    private val stateAdapter: ServiceSelectionStateAdapter,
    appTaskScheduler: AppTaskScheduler
) : BaseUtairRxSingleInteractor<ComplectInputInteractor.Params, FoodSelectionPM.ComplectDetails>(appTaskScheduler) {


    override fun createSingle(params: Params): Single<FoodSelectionPM.ComplectDetails> {
        return Single.fromCallable {
            val selectionState = stateAdapter.getSelectionState()
            // If services or meal data are missing, or no complect with the id survives filtering,
            // the throw happens inside fromCallable, so the Single fails with that error instead
            // of emitting.
            val services = selectionState.services!!
            val meal = services.meal!!
            val allGroups = meal.content
            val allComplects = allGroups.flatMap { it.complects }
            val interestingComplects = allComplects.filterByIds(params.segmentId, params.passengerId)
            val complect = interestingComplects.first { it.id == params.complectId }


            // The currency is fixed. isPurchased is false when the segment or passenger has no
            // purchase entry, because orEmpty gives an empty collection to search.
            FoodSelectionPM.ComplectDetails(
                complectId = complect.id,
                name = complect.complectNameRu.orEmpty(),
                price = complect.priceRu,
                priceBeforeDiscount = complect.priceBeforeDiscount,
                discountPercent = complect.discountPercent,
                currency = "РУБ",
                isSelected = params.complectId in selectionState.complectsDraft,
                isPurchased = params.complectId in selectionState.purchasedComplects[params.segmentId]?.get(params.passengerId).orEmpty(),
                ingredients = complect.ingredients.orEmpty()

            )
        }

    }

    data class Params(
        val passengerId: String,
        val segmentId: String,
        val complectId: String
    )
}
