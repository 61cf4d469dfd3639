/*
 * Wraps each BoardingPassUi in a CheckInCancelRequested event holding that item, for use as an
 * RxJava map function.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

private object CheckInCancelRequestedMapper : Function<BoardingPassUi, CheckInCancelRequested> {
    override fun apply(it: BoardingPassUi): CheckInCancelRequested = CheckInCancelRequested(it)
}
