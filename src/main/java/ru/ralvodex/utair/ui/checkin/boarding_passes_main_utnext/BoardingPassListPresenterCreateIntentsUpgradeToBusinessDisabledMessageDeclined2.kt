/*
 * Turns each Unit decline signal into a new UpgradeToBusinessDisabledMessageDeclined; unlike the
 * accepted case, no pass is attached.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

import kotlin.Unit

internal object BoardingPassListPresenterCreateIntentsUpgradeToBusinessDisabledMessageDeclined2 : Function<Unit,
    UpgradeToBusinessDisabledMessageDeclined> {
  override fun apply(it: Unit) = UpgradeToBusinessDisabledMessageDeclined()
}
