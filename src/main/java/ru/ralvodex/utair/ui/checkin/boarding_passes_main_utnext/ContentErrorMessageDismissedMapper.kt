/*
 * Maps each Unit signal to a new ContentErrorMessageDismissed event, ignoring the empty input.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

private object ContentErrorMessageDismissedMapper : Function<Unit, ContentErrorMessageDismissed> {
    override fun apply(it: Unit): ContentErrorMessageDismissed = ContentErrorMessageDismissed()
}
