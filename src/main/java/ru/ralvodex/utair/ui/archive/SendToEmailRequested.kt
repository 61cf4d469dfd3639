/*
 * Carries the pass to send plus the profile email, which may be null.
 */
package ru.ralvodex.utair.ui.archive

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass

internal data class SendToEmailRequested(val pass: BoardingPass, val userProfileEmail: String?): PartialState()
