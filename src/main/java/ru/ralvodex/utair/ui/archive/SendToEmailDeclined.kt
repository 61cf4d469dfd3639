/*
 * Carries the boarding pass whose send to email was declined.
 */
package ru.ralvodex.utair.ui.archive

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass

internal data class SendToEmailDeclined(val pass: BoardingPass): PartialState()
