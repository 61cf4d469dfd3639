/*
 * A PartialState carrying a BoardingPassUi plus an email string that may be null, both public.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal data class SendToEmailRequested(
        val pass: BoardingPassUi,
        val userProfileEmail: String?
) : PartialState()
