/*
 * Turns each BoardingPassUi from a stream into an AddServicesRequest that wraps that same item,
 * for use as an RxJava map function.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

private object AddServicesRequestMapper : Function<BoardingPassUi, AddServicesRequest> {
    override fun apply(it: BoardingPassUi): AddServicesRequest = AddServicesRequest(it)
}
