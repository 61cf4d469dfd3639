/*
 * Maps each BoardingPassUi to a CheckInCancelDeclined event that carries that same item, as an
 * RxJava map function.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

private object CheckInCancelDeclinedMapper : Function<BoardingPassUi, CheckInCancelDeclined> {
    override fun apply(it: BoardingPassUi): CheckInCancelDeclined = CheckInCancelDeclined(it)
}
