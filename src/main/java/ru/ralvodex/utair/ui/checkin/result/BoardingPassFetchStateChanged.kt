/*
 * Carries the boarding pass fetch LceState as one PartialState change.
 */
package ru.ralvodex.utair.ui.checkin.result

import ru.ralvodex.utair.domain.models.common.LceState

internal data class BoardingPassFetchStateChanged(val state: LceState<Unit>) : PartialState()
