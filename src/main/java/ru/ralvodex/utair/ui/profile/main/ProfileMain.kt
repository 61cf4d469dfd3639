/*
 * Contract for an MVI profile screen: the view emits chosen avatar images as Uri and refresh
 * requests as Unit, and renders a ViewState. ViewState is an immutable snapshot that keeps
 * loading, refresh and upload flags and errors beside lasting content: avatar, status card, update
 * time and transactions.
 */
package ru.ralvodex.utair.ui.profile.main

import android.net.Uri

import io.reactivex.Observable

import kotlin.Unit

import org.threeten.bp.LocalDateTime

import ru.ralvodex.utair.domain.models.profile.MilesTransaction
import ru.ralvodex.utair.domain.models.profile.StatusCardInfo
import ru.ralvodex.utair.ui.mvi.UtairMviView
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.util.images.ImageStorageHelper

interface ProfileMain {
    interface View : UtairMviView<ViewState> {
        fun avatarImageSelectedIntent(): Observable<Uri>
        fun refreshIntent(): Observable<Unit>
    }

    data class ViewState(
            val showProgressBar: Boolean,
            val contentLoadingError: ErrorViewDesc?,

            val avatarUrl: String?,
            val statusCard: StatusCardInfo,
            val profileUpdatedAt: LocalDateTime?,

            val showAvatarProgressBar: Boolean,
            val showRefreshIndicator: Boolean,
            val showRefreshError: Boolean,
            val showRefreshNoNetworkError: Boolean,

            private val selectedAvatar: ImageStorageHelper.ImageInfo?,
            val avatarUploadError: ErrorViewDesc?,

            val milesTransactions: List<MilesTransaction>
    ) {
        /**
         * Resets only the one-shot flags and errors and keeps the content, including the private
         * selectedAvatar. For example, a state with showRefreshError = true and avatarUrl "a"
         * becomes false and "a".
         */
        fun clearTransientState() = copy(
            showProgressBar = false,
            contentLoadingError = null,
            avatarUrl = avatarUrl,
            statusCard = statusCard,
            profileUpdatedAt = profileUpdatedAt,
            showAvatarProgressBar = false,
            showRefreshIndicator = false,
            showRefreshError = false,
            showRefreshNoNetworkError = false,
            selectedAvatar = selectedAvatar,
            avatarUploadError = null,
            milesTransactions = milesTransactions
        )
    }
}
