/*
 * RxJava mapper that ignores each emitted boarding pass and emits a new NoOp for it.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object RefreshPassNoOpMapper : Function<BoardingPassUi, NoOp> {
    override fun apply(it: BoardingPassUi) = NoOp()
}
