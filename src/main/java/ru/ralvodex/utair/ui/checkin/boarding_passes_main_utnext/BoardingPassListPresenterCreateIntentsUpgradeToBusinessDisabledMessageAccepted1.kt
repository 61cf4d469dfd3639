/*
 * Maps a view to its stream of boarding passes for which the user accepted the message saying the
 * business upgrade is disabled.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object BoardingPassListPresenterCreateIntentsUpgradeToBusinessDisabledMessageAccepted1 : (BoardingPassList.View) -> Observable<BoardingPassUi> {
  override fun invoke(view: BoardingPassList.View): Observable<BoardingPassUi> = view.upgradeToBusinessDisabledMessageAcceptIntent()
}
