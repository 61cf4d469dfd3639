/*
 * Maps the refresh flag to a partial state: true gives RefreshStarted and false gives NoOp.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import io.reactivex.functions.Function

internal object RefreshStateMapper : Function<Boolean, PartialState> {
    override fun apply(isManualPullToRefresh: Boolean): PartialState =
        if (isManualPullToRefresh) RefreshStarted() else NoOp()
}
