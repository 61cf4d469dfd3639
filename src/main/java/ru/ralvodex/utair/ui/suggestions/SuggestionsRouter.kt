/*
 * Returns a chosen completion to whatever opened the suggestions screen, either as an activity
 * result or through a direct callback to a Conductor target controller. Each constructor sets
 * exactly one of activity and controller, and returnWithResult branches on which one is set. Both
 * modes build an AppBaseRouter from the hosting activity and hand the remaining routes to it.
 */
package ru.ralvodex.utair.ui.suggestions

import android.app.Activity
import android.content.Intent
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.mappers.fieldcompletion.toUiModel
import ru.ralvodex.utair.ui.mvp.AppBaseRouter
import ru.ralvodex.utair.ui.util.activityUnsafe
import ru.ralvodex.utair.ui.util.hideKeyboard

class SuggestionsRouter : SuggestionsMvp.Router {

    private val activity: Activity?
    private val controller: SuggestionsController?
    private val baseRouter: AppBaseRouter

    constructor(activity: Activity) {
        this.activity = activity
        this.controller = null
        baseRouter = AppBaseRouter(activity)
    }

    constructor(controller: SuggestionsController) {
        this.activity = null
        this.controller = controller
        baseRouter = AppBaseRouter(controller.activityUnsafe)
        // Throws IllegalArgumentException at construction unless the target controller implements
        // SuggestionSelectionTarget, because returnWithResult later casts to it without a check.
        require(controller.targetController != null && controller.targetController is SuggestionSelectionTarget)
    }

    override fun returnWithResult(completion: FieldCompletion) {
        // Because only one field is set, this gives the hosting activity in either mode, so the
        // keyboard is hidden before leaving.
        val activity = activity ?: controller!!.activityUnsafe
        activity.hideKeyboard()

        if (this.activity != null) { // Если роутер привязан к активити
            this.activity.apply {
                val intent = Intent()
                // The caller reads the result under SUGGESTION_KEY, and the domain completion is
                // converted to its UI model before it goes into the intent.
                intent.putExtra(SUGGESTION_KEY, completion.toUiModel())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else { // Если роутит из Conductor контроллера
            (controller!!.targetController as SuggestionSelectionTarget).onCompletionSelected(completion)
            //Возвращаемся к тому контроллеру, который открыл контроллер поиска предложений
            controller.router.popCurrentController()
        }
    }

    /**
     * Delegated to AppBaseRouter, whichever constructor was used.
     */
    override fun openAppGooglePlayPage() {
        baseRouter.openAppGooglePlayPage()
    }

    override fun finishFlow() {
        baseRouter.finishFlow()
    }

    companion object {
        const val SUGGESTION_KEY = "ru.ralvodex.utair.ui.suggestion"
    }

}
