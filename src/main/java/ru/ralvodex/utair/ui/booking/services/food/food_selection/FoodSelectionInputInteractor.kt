/*
 * Builds the meal-selection model for one passenger on one segment. Each run first copies that
 * passenger's saved entry from selectionDraft into the shared complectsDraft. It then keeps the
 * meal groups that have at least one complect applicable to both the segment and the passenger. It
 * finds the group that holds the passenger's current selection and looks up the passenger's name.
 * FoodSelectionSavingInteractor later writes complectsDraft back, so this load has to happen
 * before a save.
 */
package ru.ralvodex.utair.ui.booking.services.food.food_selection

import io.reactivex.Single

import ru.ralvodex.baseui.AppTaskScheduler
import ru.ralvodex.utair.domain.repositories.services.ServiceSelectionStateAdapter
import ru.ralvodex.utair.ui.booking.services.containsOrAll
import ru.ralvodex.utair.ui.booking.services.food.food_selection.models.FoodSelectionPM
import ru.ralvodex.utair.ui.mvp.BaseUtairRxSingleInteractor

class FoodSelectionInputInteractor(
    private val stateAdapter: ServiceSelectionStateAdapter,
    appTaskScheduler: AppTaskScheduler
) : BaseUtairRxSingleInteractor<FoodSelectionInputInteractor.Params, FoodSelectionPM>(appTaskScheduler) {

    override fun createSingle(params: Params): Single<FoodSelectionPM> {
        return Single.fromCallable {
            // Runs before the state is read on the next line. It fails the Single if the segment
            // or passenger has no entry in selectionDraft.
            initComplectsDraft(params.segmentId, params.passengerId)
            val selectionState = stateAdapter.getSelectionState()
            // Both services and meal must be present, or the !! throws and the Single fails.
            val content = selectionState.services!!.meal!!.content
            val passengerApplicableComplects = content.filter { complectGroup ->
                complectGroup.complects.any { complect ->
                    val segmentContains = (complect.applicability?.segments ?: emptyList()).containsOrAll(params.segmentId)
                    // A missing applicability is passed on as an empty list to containsOrAll.
                    val passengerContains = (complect.applicability?.passengers ?: emptyList()).containsOrAll(params.passengerId)
                    segmentContains && passengerContains
                }
            }

            val currentMealType =
                selectionState
                    .selectedComplects[params.segmentId]?.get(params.passengerId)
                    ?.let {
                        // Picks the first applicable group that holds any of the selected complect
                        // ids. The result is null when there is no selection or when no group
                        // matches.
                        passengerApplicableComplects.firstOrNull { complectGroup ->
                            complectGroup.complects.any { complect ->
                                complect.id in it
                            }
                        }?.let { complectGroup ->
                            FoodSelectionPM.MealType(complectGroup.code ?: "", complectGroup.nameRu ?: "")
                        }
                    }
            // first throws NoSuchElementException when no passenger service has this applicability
            // id.
            val passengerName = stateAdapter
                .getPassengerServices()
                .first { it.serviceApplicabilityId == params.passengerId }
                .fullName
            FoodSelectionPM(passengerName,
                passengerApplicableComplects.map { FoodSelectionPM.MealType(it.code ?: "", it.nameRu ?: "") },
                currentMealType
            )
        }
    }

    // Copies the saved selection of the passenger on the segment into the editable draft
    private fun initComplectsDraft(segmentId: String, passengerId: String) {
        val selectionState = stateAdapter.getSelectionState()
        // Either !! throws when the segment or passenger is missing from selectionDraft.
        val complectsDraft = selectionState.selectionDraft[segmentId]!![passengerId]!!
        stateAdapter.saveSelectionState(selectionState.copy(complectsDraft = complectsDraft))
    }

    data class Params(val passengerId: String, val segmentId: String)
}
