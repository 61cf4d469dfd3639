/*
 * RxJava mapper that wraps each emitted boarding pass in an OpenUpgradeToBusinessRequested value
 * and passes the pass on as given.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object OpenUpgradeToBusinessRequestMapper : Function<BoardingPassUi, OpenUpgradeToBusinessRequested> {
    override fun apply(pass: BoardingPassUi) = OpenUpgradeToBusinessRequested(pass)
}
