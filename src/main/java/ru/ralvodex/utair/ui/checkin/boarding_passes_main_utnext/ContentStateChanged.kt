/*
 * Wraps an LceState<Unit> for the content, so its state carries no payload value.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.domain.models.common.LceState

internal data class ContentStateChanged(
        val state: LceState<Unit>
) : PartialState()
