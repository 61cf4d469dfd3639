/*
 * RxJava mapper that keeps only the boarding pass from each string-and-pass pair and wraps it in
 * SendToEmailConfirmed; the string is dropped.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import kotlin.Pair
import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal object SendToEmailConfirmedMapper : Function<Pair<String, BoardingPassUi>, SendToEmailConfirmed> {
    override fun apply(pair: Pair<String, BoardingPassUi>) = SendToEmailConfirmed(pair.second)
}
