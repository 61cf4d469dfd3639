/*
 * Turns the user's profile screen actions and the stored profile stream into one stream of partial
 * states, which the reducer folds into a view state. createIntents builds seven sources. These are
 * the first empty profile, each cached profile, pull-to-refresh, avatar selection, mile
 * transactions and two error-recovery actions. Each source maps to a refresh, a cached result or
 * an upload. refreshOperation and uploadNewImage emit an in-progress state before their result and
 * turn failures into error states, so the merged stream does not end on an error. viewStateReducer
 * clears transient data first, then applies exactly one partial state.
 */
package ru.ralvodex.utair.ui.profile.main

import android.net.Uri
import com.gojuno.koptional.Some
import com.gojuno.koptional.rxjava2.filterNone
import com.gojuno.koptional.rxjava2.filterSome
import io.reactivex.Observable
import io.reactivex.Single
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.domain.models.profile.StatusCardInfo
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.R
import ru.ralvodex.utair.ui.profile.getStatusCardInfo
import ru.ralvodex.utair.ui.profile.isCacheObsolete
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.images.ImageStorageHelper
import ru.ralvodex.utair.ui.util.isConnectivityError
import ru.ralvodex.utair.ui.util.isNetworkError
import timber.log.Timber

class ProfileMainPresenter(
    private val userProfile: RxUserProfile,
    private val imageStorageHelper: ImageStorageHelper,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<ProfileMain.View, ProfileMain.ViewState, PartialState>() {

    override fun createIntents(): List<Observable<out PartialState>> {
        // Only the first emission of the stored profile is read. A refresh starts only if that
        // emission is empty, so a cached profile does not trigger this path.
        val initialLoading = intent {
            userProfile.changes()
                .take(1)
                .filterNone()
                .flatMap { refreshOperation() }
        }

        // Each non-empty profile is checked for staleness. switchMap drops a pending refresh when
        // a newer profile arrives, and an expired cache starts a refresh instead of being shown.
        val loadFromCache = userProfile.changes()
            .filterSome()
            .switchMap { profile ->
                if (profile.isCacheObsolete()) {
                    Timber.d("profile cache has expired, refreshing")
                    refreshOperation()
                } else {
                    Timber.d("using profile data from cache")
                    Observable.just(FetchSuccess(profile))
                }
            }

        // Pull-to-refresh passes isPullToRefresh = true, so the reducer shows the refresh
        // indicator rather than the full progress bar.
        val pullToRefresh = intent { it.refreshIntent() }
            .switchMap { refreshOperation(isPullToRefresh = true) }

        val startImageUpload = intent { view -> view.avatarImageSelectedIntent() }
            .switchMap { imageUri -> uploadNewImage(imageUri) }

        // Each transaction list from the profile source is wrapped unchanged as a partial state.
        val loadMileTransactions = intent { userProfile.milesTransactions() }
            .map(::MileTransactionListChanged)

        // Both error actions simply re-run a normal (non-pull) refresh.
        val errorActionRecoverFromErrorIntent = errorActionRecoverFromErrorIntent()
            .switchMap { refreshOperation() }

        val errorActionRetryOperation = errorActionRetryOperationIntent()
            .switchMap { refreshOperation() }

        return listOf(
            initialLoading,
            loadFromCache,
            pullToRefresh,
            startImageUpload,
            loadMileTransactions,
            errorActionRecoverFromErrorIntent,
            errorActionRetryOperation
        )
    }

    /**
     * Emits FetchInProgress first. A network error reads the current stored profile once. If a
     * profile is present the result is FetchFailedWithNetworkError carrying it, and if none is
     * present the result is FetchFailedEmptyProfile. Any other error becomes FetchFailed, so the
     * returned observable never terminates with an error.
     */
    private fun refreshOperation(isPullToRefresh: Boolean = false): Observable<PartialState> {
        return userProfile.refreshWithTransactions()
            .doOnError { error ->
                errorDetailsExtractor.extractErrorDetails(error)
            }
            .toObservable<PartialState>()
            .onErrorResumeNext { error: Throwable ->
                if (error.isNetworkError) {
                    userProfile.changes()
                            .take(1)
                            .map { profileOptional ->
                                when (profileOptional) {
                                    is Some -> FetchFailedWithNetworkError(profileOptional.value, error)
                                    else -> FetchFailedEmptyProfile()
                                }
                            }
                } else {
                    Observable.just(FetchFailed(error))
                }
            }
            .startWith(FetchInProgress(isPullToRefresh))
    }

    /**
     * Emits AvatarUploadInProgress, then AvatarUploadSuccess after the scaled file is saved as the
     * avatar. onErrorReturn comes after startWith, so a failure in scaling or setAvatar ends the
     * stream with AvatarUploadError instead of an error signal.
     */
    private fun uploadNewImage(imageUri: Uri): Observable<PartialState> {
        return Single.fromCallable {
            imageStorageHelper.createScaledImage(imageUri, 600, 0)
        }.flatMap { scaledImage ->
            userProfile.setAvatar(scaledImage.fileName)
                .toSingle<PartialState> { AvatarUploadSuccess() }
        }.toObservable()
                .startWith(AvatarUploadInProgress())
                .onErrorReturn { error -> AvatarUploadError(error) }
    }

    /**
     * Always returns a result with a null second argument. The new state is built only from the
     * cleared previous state plus the single partial state.
     */
    override fun viewStateReducer(
        previousState: ProfileMain.ViewState,
        partialState: PartialState
    ): ViewIntentResult<ProfileMain.ViewState> {
        // clean up transient UI data to prevent it from being shown again
        val state = previousState.clearTransientState()

        val updatedState = when (partialState) {

            is FetchInProgress -> {
                // Example: a pull refresh gives showProgressBar = false and showRefreshIndicator =
                // true, while the initial load gives the reverse.
                state.copy(
                    showProgressBar = !partialState.isPullToRefresh,
                    showRefreshIndicator = partialState.isPullToRefresh
                )
            }

            is FetchFailed -> {
                state.copy(contentLoadingError = errorDetailsExtractor.extractErrorDetails(partialState.error))
            }

            is FetchFailedWithNetworkError -> {
                // The cached profile stays visible. A connectivity error sets only
                // showRefreshNoNetworkError; any other network error sets only showRefreshError.
                val errorDetails = partialState.error
                        .isConnectivityError
                // Example: with a connectivity error, isConnectivityError is true, so
                // showRefreshNoNetworkError = true and showRefreshError = false.
                state.mapProfileDataToViewState(partialState.cachedProfileData)
                    .copy(
                            showRefreshError = !errorDetails,
                            showRefreshNoNetworkError = errorDetails
                    )
            }

            is FetchSuccess -> {
                state.mapProfileDataToViewState(partialState.profileData)
            }

            is FetchFailedEmptyProfile -> {
                state.copy(contentLoadingError = createEmptyProfileErrorDescription())
            }

            is AvatarUploadSuccess -> {
                // No field changes on success; the state is returned as cleared.
                state
            }

            is AvatarUploadInProgress -> {
                state.copy(showAvatarProgressBar = true)
            }

            is AvatarUploadError -> {
                state.copy(avatarUploadError = errorDetailsExtractor.extractErrorDetails(partialState.throwable))
            }

            is MileTransactionListChanged -> {
                state.copy(milesTransactions = partialState.transactions)
            }
        }
        return ViewIntentResult(updatedState, null)
    }

    /**
     * Error screen used when a refresh fails with a network error and no profile is stored.
     */
    private fun createEmptyProfileErrorDescription() = ErrorViewDesc(
            drawableRes = R.drawable.cap_server_error_204x178,
            titleTextRes = R.string.error_profile_load_failed_title,
            subtitleTextRes = R.string.error_profile_load_failed_subtitle,
            actionTextRes = R.string.error_too_much_passengers_checkin_action
    )

    /**
     * Only the avatar URL, status card and update time come from the profile; all other fields
     * keep their current values.
     */
    private fun ProfileMain.ViewState.mapProfileDataToViewState(profileData: UserProfile): ProfileMain.ViewState {
        return copy(
            avatarUrl = profileData.avatarUrl,
            statusCard = profileData.getStatusCardInfo(),
            profileUpdatedAt = profileData.updatedAt
        )
    }

    /**
     * Every flag starts off, and nullable fields start as null. The status card starts with null
     * and zero values and the transaction list starts empty, so the first render needs no profile.
     */
    override fun createInitialState(): ProfileMain.ViewState = ProfileMain.ViewState(
        showProgressBar = false,
        contentLoadingError = null,
        avatarUrl = null,
        statusCard = StatusCardInfo(null, 0, 0, 0, null, null),
        profileUpdatedAt = null,
        showAvatarProgressBar = false,
        showRefreshIndicator = false,
        showRefreshError = false,
        showRefreshNoNetworkError = false,
        avatarUploadError = null,
        selectedAvatar = null,
        milesTransactions = emptyList()
    )
}
