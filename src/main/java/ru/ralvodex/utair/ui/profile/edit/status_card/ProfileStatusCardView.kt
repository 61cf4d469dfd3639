/*
 * Declares the status card screen's MVI view contract and its immutable view state: card info,
 * holder name, profile update time and an optional read error.
 */
package ru.ralvodex.utair.ui.profile.edit.status_card

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.domain.models.profile.StatusCardInfo
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc

interface ProfileStatusCardView {

    interface View : UtairMviView<ViewState>

    data class ViewState(

            val statusCardInfo: StatusCardInfo,

            val holderName: String?,
            val profileUpdatedAt: LocalDateTime?,

            val readError: ErrorViewDesc?

    ) {

        /**
         * Returns a copy with only readError cleared; every other field is kept.
         */
        fun clearTransientState() = copy(
                readError = null
        )
    }
}
