/*
 * Maps a view to its stream of send-to-email success message dismissals by delegating straight to
 * the view's own intent method.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable

import kotlin.Unit

internal object BoardingPassListPresenterCreateIntentsSendToEmailMessageDismiss1 : (BoardingPassList.View) -> Observable<Unit> {
  override fun invoke(view: BoardingPassList.View): Observable<Unit> = view.sendToEmailSuccessMessageDismissIntent()
}
