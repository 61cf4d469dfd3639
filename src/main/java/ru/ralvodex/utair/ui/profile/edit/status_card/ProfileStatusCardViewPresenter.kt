/*
 * Shows the status card from the user profile that is already stored, reading it once rather than
 * following later changes. The single intent emits the profile, or an error if it is missing or
 * the read fails. The reducer folds that into the view state: card info, holder name and update
 * time on success, or extracted error details on failure. The initial state holds placeholder
 * values until that first result arrives.
 */
package ru.ralvodex.utair.ui.profile.edit.status_card

import com.gojuno.koptional.Optional
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.domain.models.profile.StatusCardInfo
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.getStatusCardInfo
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor

class ProfileStatusCardViewPresenter(
    private val userProfile: RxUserProfile,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<ProfileStatusCardView.View, ProfileStatusCardView.ViewState, PartialState>(
    true
) {

    override fun createIntents(): List<Observable<out PartialState>> {
        return listOf(intent(MviBasePresenter.ViewIntentBinder<ProfileStatusCardView.View, Optional<UserProfile>> {
            // we don't do any actions on profile changes and take first event because
            // we are only interesting in getting immediate data which was already loaded
            userProfile.changes().take(1)
        }).map { dataOpt ->
            dataOpt.toNullable()
                ?.let(::ProfileRead)
                ?: ProfileReadError(RuntimeException("no profile in DB"))
        }
            .onErrorReturn(::ProfileReadError))
    }

    override fun viewStateReducer(
        previousState: ProfileStatusCardView.ViewState,
        partialState: PartialState
    ): ViewIntentResult<ProfileStatusCardView.ViewState> {
        // Each partial state starts from the previous state with its transient parts cleared.
        // Fields not set in a branch carry over from that cleared state.
        val state = previousState.clearTransientState()
        val resultState = when (partialState) {
            is ProfileRead -> {
                // All three display fields come from the same profile snapshot, so the name, card
                // info and update time always match each other.
                state
                    .copy(
                        statusCardInfo = partialState.data.getStatusCardInfo(),
                        holderName = partialState.data.fullName,
                        profileUpdatedAt = partialState.data.updatedAt
                    )
            }
            is ProfileReadError -> {
                // Only readError is set here, so any card data already shown stays in place.
                state.copy(
                    readError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                )
            }
        }
        return ViewIntentResult(resultState, null)
    }

    /**
     * The card info starts as null and zero values, so the view has a non-null object to show
     * before the profile is read.
     */
    override fun createInitialState(): ProfileStatusCardView.ViewState = ProfileStatusCardView.ViewState(
        holderName = null,
        profileUpdatedAt = null,
        statusCardInfo = StatusCardInfo(null, 0, 0, 0, null, null),
        readError = null
    )
}
