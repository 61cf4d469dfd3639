/*
 * Wraps each boarding pass from that acceptance stream in
 * UpgradeToBusinessDisabledMessageAccepted, so the accepted message stays tied to its pass.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object BoardingPassListPresenterCreateIntentsUpgradeToBusinessDisabledMessageAccepted2 : Function<BoardingPassUi,
    UpgradeToBusinessDisabledMessageAccepted> {
  override fun apply(it: BoardingPassUi) = UpgradeToBusinessDisabledMessageAccepted(it)
}
