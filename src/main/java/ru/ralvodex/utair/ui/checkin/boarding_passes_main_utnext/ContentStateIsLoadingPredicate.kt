/*
 * One-argument predicate over an LceState<Unit>: returns true exactly when the state's isLoading
 * flag is set.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import kotlin.jvm.internal.Lambda
import ru.ralvodex.utair.domain.models.common.LceState

private object ContentStateIsLoadingPredicate : Lambda<Boolean>(1), Function1<LceState<Unit>, Boolean> {
    override fun invoke(state: LceState<Unit>): Boolean = state.isLoading
}
