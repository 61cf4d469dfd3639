/*
 * RxJava mapper that wraps each emitted boarding pass, unchanged, in a SendToEmailDeclined value.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object SendToEmailDeclinedMapper : Function<BoardingPassUi, SendToEmailDeclined> {
    override fun apply(it: BoardingPassUi) = SendToEmailDeclined(it)
}
