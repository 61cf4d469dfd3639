/*
 * Wraps each LceState<Unit> in a ContentStateChanged event, passing the state through unchanged,
 * as an RxJava map function.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function
import ru.ralvodex.utair.domain.models.common.LceState

private object ContentStateChangedMapper : Function<LceState<Unit>, ContentStateChanged> {
    override fun apply(it: LceState<Unit>): ContentStateChanged =
        ContentStateChanged(it)
}
