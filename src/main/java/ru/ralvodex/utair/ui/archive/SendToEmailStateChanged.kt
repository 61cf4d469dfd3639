/*
 * Carries an LceState of the boarding pass for the send-to-email operation.
 */
package ru.ralvodex.utair.ui.archive

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass
import ru.ralvodex.utair.domain.models.common.LceState

internal data class SendToEmailStateChanged(val state: LceState<BoardingPass>): PartialState()
