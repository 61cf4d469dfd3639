/*
 * RxJava mapper that wraps each visibility flag in RateCheckInPanelVisibilityChanged, whether it
 * is true or false.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

internal object RatePanelVisibilityMapper : Function<Boolean, RateCheckInPanelVisibilityChanged> {
    override fun apply(it: Boolean) = RateCheckInPanelVisibilityChanged(it)

}
