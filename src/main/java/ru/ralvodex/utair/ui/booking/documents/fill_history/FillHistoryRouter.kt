/*
 * Implements the screen's router by first handing the outcome to the selection target and then
 * popping the current controller, so the target learns the result before the screen leaves the
 * Conductor back stack. Construction requires the Conductor router to have an activity.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history

import com.bluelinelabs.conductor.Router
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryItem
import ru.ralvodex.utair.ui.mvp.AppBaseRouter

class FillHistoryRouter(
    private val conductorRouter: Router,
    private val selectionTarget: FillHistorySelectionTarget
) : AppBaseRouter(conductorRouter.activity!!), FillHistoryMvp.Router {

    override fun finishSelection(selectedItem: FillHistoryItem) {
        selectionTarget.onFillHistoryItemSelected(selectedItem)
        conductorRouter.popCurrentController()
    }

    override fun finishWithEmptyHistory() {
        selectionTarget.onFillHistoryCleared()
        conductorRouter.popCurrentController()
    }
}
