/*
 * Carries the boarding pass whose send to email was confirmed.
 */
package ru.ralvodex.utair.ui.archive

import ru.ralvodex.utair.domain.models.boardingpasses.BoardingPass

internal data class SendToEmailConfirmed(val pass: BoardingPass): PartialState()
