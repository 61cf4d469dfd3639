/*
 * Maps each Unit signal to a new CheckInCancelSuccessMessageDismissed event; the input carries no
 * data and is ignored.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

private object CheckInCancelSuccessMessageDismissedMapper : Function<Unit, CheckInCancelSuccessMessageDismissed> {
    override fun apply(it: Unit): CheckInCancelSuccessMessageDismissed = CheckInCancelSuccessMessageDismissed()
}
