/*
 * Contract for the fill-history screen: the view shows a history model and streams search text,
 * and the router ends the screen with either a chosen item or an empty-history signal.
 */
package ru.ralvodex.utair.ui.booking.documents.fill_history

import io.reactivex.Observable
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryItem
import ru.ralvodex.utair.ui.booking.documents.fill_history.models.FillHistoryPM
import ru.ralvodex.utair.ui.mvp.BaseRouter
import ru.ralvodex.utair.ui.mvp.MvpLceView

interface FillHistoryMvp {

    interface View : MvpLceView<FillHistoryPM> {

        fun queryChanges(): Observable<String>
    }

    interface Router : BaseRouter {

        fun finishSelection(selectedItem: FillHistoryItem)

        fun finishWithEmptyHistory()
    }
}
