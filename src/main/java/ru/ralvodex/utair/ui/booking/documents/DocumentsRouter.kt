/*
 * Implements navigation for the documents screen on the Conductor router of the controller it is
 * built with. Status card suggestions are pushed vertically and fill history horizontally, and
 * both get the documents controller as their target. On finishing, it reports back to the target
 * controller and then pops the screen.
 */
package ru.ralvodex.utair.ui.booking.documents

import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.domain.models.fieldcompletion.FieldCompletion
import ru.ralvodex.utair.ui.booking.documents.fill_history.FillHistoryController
import ru.ralvodex.utair.ui.booking.documents.fill_history.FillHistorySelectionTarget
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryParams
import ru.ralvodex.utair.ui.suggestions.SuggestionsController
import ru.ralvodex.utair.ui.util.pushControllerHorizontal
import ru.ralvodex.utair.ui.util.pushControllerVertical

class DocumentsRouter(private val controller: DocumentsController) : DocumentsMvp.Router {

    private val conductorRouter: Router = controller.router

    /**
     * Notifies the target only if it implements DocumentsUpdatingTarget, passing the request id
     * from the controller's arguments. The screen is popped in either case.
     */
    override fun finishSelection(value: Int?) {
        (controller.targetController as? DocumentsUpdatingTarget)
                ?.onDocumentsUpdated(controller.args.getString("ru.ralvodex.utair.ui.id"), value)
        conductorRouter.popCurrentController()
    }

    override fun openStatusCardSuggestionsScreen(fromText: String?) {
        val suggestionsController = SuggestionsController.create(
                FieldCompletion.Category.StatusCardNumber,
                controller,
                fromText
        )
        conductorRouter.pushControllerVertical(suggestionsController)
    }

    override fun openFillHistoryScreen(params: FillHistoryParams) {
        val fillHistoryController = FillHistoryController.create(params, controller as FillHistorySelectionTarget)
        conductorRouter.pushControllerHorizontal(fillHistoryController)
    }
}
