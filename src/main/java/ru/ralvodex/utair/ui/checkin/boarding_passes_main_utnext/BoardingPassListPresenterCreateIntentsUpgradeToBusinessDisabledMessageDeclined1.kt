/*
 * Maps a view to its stream of declines of the disabled-business-upgrade message; this stream
 * carries only Unit and no pass.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.Observable

import kotlin.Unit

internal object BoardingPassListPresenterCreateIntentsUpgradeToBusinessDisabledMessageDeclined1 : (BoardingPassList.View) -> Observable<Unit> {
  override fun invoke(view: BoardingPassList.View): Observable<Unit> = view.upgradeToBusinessDisabledMessageDeclineIntent()
}
