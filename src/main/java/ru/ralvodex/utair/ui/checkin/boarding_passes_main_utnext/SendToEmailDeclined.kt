/*
 * Its pass property is private, hidden from readers but still part of equals and toString.
 */
package ru.ralvodex.utair.ui.checkin.boarding_passes_main_utnext

import ru.ralvodex.utair.ui.models.boarding_passes.BoardingPassUi

internal data class SendToEmailDeclined(
        private val pass: BoardingPassUi
) : PartialState()
