/*
 * Loads the insurance selection model when a view attaches, keeps it as the state the handlers
 * share, and drives the view and router from it. The select button flips the checked flag in that
 * state first and then saves it. If saving fails, the previous model is put back. Load and save
 * errors switch the view to an error state tagged with the operation that failed.
 */
package ru.ralvodex.utair.ui.booking.insurance_v2

import ru.ralvodex.baseui.mvp.RxCompletableInteractor
import ru.ralvodex.baseui.mvp.RxSingleInteractor
import ru.ralvodex.utair.core.util.AppSchedulers
import ru.ralvodex.utair.ui.booking.insurance_v2.models.InsuranceSelectionPM
import ru.ralvodex.utair.ui.mvp.BasePresenter
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.ErrorDispatcher

/**
 * Tags passed with error states so the view can tell whether the initial load or a save failed.
 */
const val OPERATION_INIT = "init"
const val OPERATION_SAVE = "save"

class InsuranceSelectionPresenter(
    private val inputInteractor: RxSingleInteractor<Unit, InsuranceSelectionPM>,
    private val saveInteractor: RxCompletableInteractor<InsuranceSelectionSaveInteractor.Params>,
    private val router: InsuranceSelectionMvp.Router,
    errorDispatcher: ErrorDispatcher,
    private val errorDetailsExtractor: ErrorDetailsExtractor,
    schedulers: AppSchedulers
) : BasePresenter<InsuranceSelectionMvp.View>(errorDispatcher, router, schedulers) {

    /**
     * Null until the initial load succeeds; the click handlers below require it to be set.
     */
    private var presentationModel: InsuranceSelectionPM? = null

    override fun attachView(view: InsuranceSelectionMvp.View) {
        super.attachView(view)
        subscribeP(inputInteractor.getOperation(Unit),
            { model ->
                presentationModel = model
                view.showContent(model)
            },
            { error -> view.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), OPERATION_INIT) }
        )
    }

    fun onPublicAgreementClick() {
        // When the model has no offer link, the click does nothing.
        presentationModel!!.ofertaUrl?.let { router.openPublicAgreementScreen(it) }
    }

    fun onInsuranceInfoClick() {
        presentationModel!!.rulesUrl?.let { router.openInsuranceRulesScreen(it) }
    }

    fun onSelectButtonClick() {
        val model = presentationModel!!
        // insurance that is already purchased can not be changed
        if (model.isInsurancePurchased) {
            return
        }
        // new state of "select/deselect insurance" button
        val newIsInsuranceButtonChecked = !model.isInsuranceButtonChecked
        // Stored before saving, so the success callback shows the toggled model; e.g. an unchecked
        // button becomes checked in state at once but is shown only after the save completes.
        presentationModel = model.copy(isInsuranceButtonChecked = newIsInsuranceButtonChecked)
        // On failure the model captured before toggling is restored, so state again matches what
        // was last saved.
        subscribeP(saveInteractor.getOperation(InsuranceSelectionSaveInteractor.Params(newIsInsuranceButtonChecked)),
            { view!!.showContent(presentationModel!!) },
            { error ->
                presentationModel = model
                view!!.switchToErrorState(errorDetailsExtractor.extractErrorDetails(error), OPERATION_SAVE)
            }
        )
    }

    override fun onRecoverFromError(tag: String, e: Throwable?) {
        // not implemented
    }

    override fun onRetryOperation(tag: String) {
        // not implemented
    }

}
