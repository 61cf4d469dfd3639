/*
 * Wraps each BoardingPassUi in a CheckInCancelConfirmed event, passing the same item through, as
 * an RxJava map function.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

private object CheckInCancelConfirmedMapper : Function<BoardingPassUi, CheckInCancelConfirmed> {
    override fun apply(it: BoardingPassUi): CheckInCancelConfirmed = CheckInCancelConfirmed(it)
}
