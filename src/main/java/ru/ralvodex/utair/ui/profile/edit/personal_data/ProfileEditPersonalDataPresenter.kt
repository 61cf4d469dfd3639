/*
 * Drives the personal-data screen of the profile editor in MVI style: the profile stream and each
 * view intent are turned into PartialState values, and viewStateReducer folds each one into a new
 * ViewState plus an optional navigation action. Profile reads replace the data fields and
 * recompute the derived flags on top of the previous state. Most other results start from a copy
 * with transient state cleared. Logout and profile deletion build a route to the main screen, and
 * deletion first schedules a profile flow event.
 */
package ru.ralvodex.utair.ui.profile.edit.personal_data

import android.net.Uri
import com.gojuno.koptional.rxjava2.filterSome
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import ru.ralvodex.utair.data.db.models.profile.UserProfile
import ru.ralvodex.utair.domain.interactors.main.FlowEventInteractor
import ru.ralvodex.utair.domain.models.main.FlowEvent
import ru.ralvodex.utair.ui.models.profile.ProfileUploadState
import ru.ralvodex.utair.ui.models.profile.RxUserProfile
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.ProfileSessionHelper
import ru.ralvodex.utair.ui.profile.edit.personal_data.ProfileEditPersonalData.ViewState
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.images.ImageStorageHelper
import timber.log.Timber

class ProfileEditPersonalDataPresenter(
    private val flowEventInteractor: FlowEventInteractor,
    private val userProfile: RxUserProfile,
    private val profileSessionHelper: ProfileSessionHelper,
    private val router: ProfileEditPersonalData.Router,
    private val imageStorageHelper: ImageStorageHelper,
    private val errorDetailsExtractor: ErrorDetailsExtractor
) : BaseUtairMviPresenter<ProfileEditPersonalData.View, ViewState, PartialState>() {

    /**
     * Every data field starts null and edits are allowed, so the screen shows an empty, editable
     * form until the first ProfileRead is reduced.
     */
    override fun createInitialState(): ViewState = ViewState(
        profileUpdatedAt = null,
        avatarUrl = null,
        lastName = null,
        firstName = null,
        birthday = null,
        gender = null,
        email = null,
        phoneNumber = null,
        isEmailConfirmRequired = false,
        isPhoneConfirmRequired = false,
        subscribeToNews = false,
        isProfileFillRequired = false,
        isProfileEditsAllowed = true,
        showLogoutProgressBar = false,
        showAvatarProgressBar = false,
        profileReadError = null,
        profileEditError = null,
        profileLogoutError = null,
        profileRefreshError = null,
        avatarUploadError = null,
        deleteProfileInProgress = false,
        showDeleteProfileFail = false,
        showPersonalDataNotFilledMessage = false
    )

    /**
     * Every stream maps both its success and its failure to a PartialState, so a failing call
     * becomes a state value instead of terminating its intent stream.
     */
    override fun createIntents(): List<Observable<out PartialState>> {
        // profile data combined with the profile upload state ('isEditInProgress')
        val profileChangesIntent = intent {
            // filterSome drops empty profile values. isEditInProgress is true only while the
            // upload state is Uploading, which later disables edits through isProfileEditsAllowed.
            userProfile.combineWithStateChanges(userProfile.changes().filterSome()) { data, editState ->
                ProfileRead(data, editState == ProfileUploadState.Uploading) as PartialState
            }
                .onErrorReturn { ProfileReadError(it) }
                // The last item is kept on completion, so a read error that ends the stream still
                // reaches the view.
                .sample(200, TimeUnit.MILLISECONDS, true)
        }

        // switchMap disposes an upload still in flight when a new image is chosen, so only the
        // latest selection can report success or failure.
        val avatarUploadIntent = intent(ProfileEditPersonalData.View::avatarImageSelectedIntent)
            .switchMap(::uploadNewImage)

        // flatMap keeps every toggle's request alive, so rapid toggles all run and their results
        // may arrive in any order.
        val subscribeFlagChangeIntent = intent(ProfileEditPersonalData.View::subscribeFlagChangeIntent)
            .flatMap { isNewsSubscribed ->
                userProfile.setSubscribeToNews(isNewsSubscribed)
                    .toSingleDefault<PartialState>(ProfileEditSuccess())
                    .onErrorReturn { error -> ProfileEditFailed(error) }
                    .toObservable()
            }

        val logoutIntent = intent(ProfileEditPersonalData.View::logoutIntent)
            .switchMap {
                // startWith emits LogoutInProgress before the logout call is subscribed, so the
                // progress bar appears first; a repeated logout intent cancels the earlier call
                // through switchMap.
                profileSessionHelper.profileLogout()
                    .toSingleDefault<PartialState>(LogoutSuccess())
                    .onErrorReturn { LogoutError(it) }
                    .toObservable()
                    .startWith(LogoutInProgress())
            }

        val phoneConfirmedByServerIntent = intent(ProfileEditPersonalData.View::phoneChangeConfirmSuccessIntent)
            .switchMap {
                // The refresh outcome only clears transient state or records profileRefreshError;
                // the profile fields themselves change only through ProfileRead.
                userProfile.refresh()
                    .toSingleDefault<PartialState>(ProfileRefreshFinished())
                    .onErrorReturn { ProfileRefreshError(it) }
                    .toObservable()
                    .startWith(ProfileRefreshInProgress())
            }

        val deleteAccountIntent = intent(ProfileEditPersonalData.View::deleteProfileIntent)
            .switchMap {
                // While deletion runs, deleteProfileInProgress stays true until DeleteProfileError
                // resets it. On success the state is left as it was and only the navigation action
                // changes.
                profileSessionHelper.deleteProfile()
                    .toSingleDefault<PartialState>(DeleteProfileSuccess())
                    .onErrorReturn { error -> DeleteProfileError(error) }
                    .toObservable()
                    .startWith(DeleteProfileInProgress())
            }

        // Dismissing the failure message only hides showDeleteProfileFail and keeps every other
        // field of the previous state.
        val skipDeleteFailIntent = intent(ProfileEditPersonalData.View::skipDeleteFailIntent)
            .map { DeleteFailSkipped() }

        val skipPersonalDataNotFilledMessage = intent(ProfileEditPersonalData.View::skipPersonalDataNotFilledMessage)
            .map { PersonalDataNotFilledMessageSkipped() }

        return listOf(
            profileChangesIntent,
            avatarUploadIntent,
            subscribeFlagChangeIntent,
            logoutIntent,
            phoneConfirmedByServerIntent,
            deleteAccountIntent,
            skipDeleteFailIntent,
            skipPersonalDataNotFilledMessage
        )
    }

    private fun uploadNewImage(imageUriToUpload: Uri): Observable<PartialState> {
        // fromCallable defers scaling until subscription and turns a scaling exception into an
        // error. Because onErrorReturn sits after startWith, AvatarUploadInProgress is always
        // emitted first, and a failure in either scaling or setAvatar ends with AvatarUploadError.
        return Single.fromCallable { imageStorageHelper.createScaledImage(imageUriToUpload, 600, 0) }
            .flatMap { userProfile.setAvatar(it.fileName).toSingle<PartialState> { AvatarUploadSuccess() } }
            .toObservable()
            .startWith(AvatarUploadInProgress())
            .onErrorReturn { AvatarUploadError(it) }
    }

    override fun viewStateReducer(
        previousState: ViewState,
        partialState: PartialState
    ): ViewIntentResult<ViewState> {
        Timber.e("reducing view state $partialState")
        // Computed once for every partial state, although the ProfileRead, delete and
        // message-dismiss branches build on previousState and so keep transient values.
        val transientStateReset = previousState.clearTransientState()
        // The when is used as an expression without else, so a new PartialState subtype will not
        // compile until it gets a branch here.
        val newState = when (partialState) {

            is ProfileRead -> mapProfileDataToViewState(previousState, partialState.data, partialState.isEditInProgress)

            is ProfileReadError -> transientStateReset.copy(
                profileReadError = errorDetailsExtractor.extractErrorDetails(partialState.error)
            )

            is ProfileEditSuccess -> transientStateReset

            is ProfileEditFailed -> transientStateReset.copy(
                profileEditError = errorDetailsExtractor.extractErrorDetails(partialState.error)
            )

            is ProfileRefreshInProgress,
            is ProfileRefreshFinished -> transientStateReset

            is ProfileRefreshError -> transientStateReset.copy(
                profileRefreshError = errorDetailsExtractor.extractErrorDetails(partialState.error)
            )

            is LogoutInProgress -> transientStateReset.copy(showLogoutProgressBar = true)

            is LogoutSuccess -> transientStateReset

            is LogoutError -> transientStateReset.copy(
                showLogoutProgressBar = false,
                profileLogoutError = errorDetailsExtractor.extractErrorDetails(partialState.error)
            )

            is AvatarUploadSuccess -> transientStateReset

            is AvatarUploadInProgress -> transientStateReset.copy(showAvatarProgressBar = true)

            is AvatarUploadError -> {
                transientStateReset.copy(
                    avatarUploadError = errorDetailsExtractor.extractErrorDetails(partialState.error)
                )
            }
            is DeleteFailSkipped -> previousState.copy(showDeleteProfileFail = false)

            is DeleteProfileError -> previousState.copy(deleteProfileInProgress = false, showDeleteProfileFail = true)

            is DeleteProfileSuccess -> previousState

            is DeleteProfileInProgress -> previousState.copy(deleteProfileInProgress = true)

            is PersonalDataNotFilledMessageSkipped -> previousState.copy(showPersonalDataNotFilledMessage = false)
        }

        // router.routeToMainScreen() returns a () -> Unit, so calling it here only builds the
        // navigation action. ViewIntentResult carries that action, or null for every other partial
        // state.
        val action = when (partialState) {
            is LogoutSuccess -> {
                router.routeToMainScreen()
            }
            is DeleteProfileSuccess -> {
                // The flow event is scheduled while reducing, before the returned route action is
                // run.
                routeToMainScreenWithEvent(FlowEvent.Type.DeleteProfileSuccess)
            }
            else -> null
        }
        return ViewIntentResult(newState, action)
    }

    private fun routeToMainScreenWithEvent(type: FlowEvent.Type): () -> Unit {
        // Every event built here belongs to the Profile category; only the type varies by caller.
        val event = FlowEvent(type = type, category = FlowEvent.Category.Profile)
        flowEventInteractor.scheduleEvent(event)
        return router.routeToMainScreen()
    }

    /**
     * A null verification flag counts as unverified-unknown, so no confirmation is asked for. For
     * example, channelPhoneVerified=false with phone " " gives false, and with phone "+7..." gives
     * true. isProfileFillRequired needs all four fields null, so a profile with only gender set
     * yields false. subscribeToNews is true when any one channel is explicitly allowed, and null
     * counts as not allowed.
     */
    private fun mapProfileDataToViewState(
        previousState: ViewState,
        profile: UserProfile,
        isEditProfileInProgress: Boolean
    ): ViewState {
        // Builds on previousState rather than the reset copy, so errors and the logout, upload and
        // delete flags survive profile updates; showPersonalDataNotFilledMessage is recomputed on each read.
        return previousState.copy(
            avatarUrl = profile.avatarUrl,
            lastName = profile.lastName,
            firstName = profile.firstName,
            birthday = profile.birthday,
            gender = profile.gender,
            email = profile.email,
            phoneNumber = profile.phone,
            isPhoneConfirmRequired =
                profile.channelPhoneVerified != null
                        && profile.channelPhoneVerified == false
                        && !profile.phone.isNullOrBlank(),
            isEmailConfirmRequired =
                profile.channelEmailVerified != null
                        && profile.channelEmailVerified == false
                        && !profile.email.isNullOrBlank(),
            isProfileFillRequired =
                profile.lastName == null
                        && profile.firstName == null
                        && profile.birthday == null
                        && profile.gender == null,
            subscribeToNews =
                profile.channelEmailAllowed == true
                        || profile.channelPostAllowed == true
                        || profile.channelPhoneAllowed == true
                        || profile.channelSmsAllowed == true,
            profileUpdatedAt = profile.updatedAt,
            isProfileEditsAllowed = !isEditProfileInProgress,
            showPersonalDataNotFilledMessage = checkInPersonalDataFilled(profile)
        )
    }


    /**
     * Personal data not filled only if personal data is editable and one of fields (birth date or names) is empty
     */
    private fun checkInPersonalDataFilled(profile: UserProfile): Boolean {
        // A null editable flag counts as editable. For example, birthday set, isInitialsEditable
        // null and firstName "" returns true, so the message shows. With both editable flags false
        // the result is false whatever the fields hold, and with isBirthdayEditable null and
        // birthday null it returns true without checking names.
        if (profile.isBirthdayEditable == false || (profile.birthday != null)) {
            if (profile.isInitialsEditable == false
                || (!profile.lastName.isNullOrBlank() && !profile.firstName.isNullOrBlank())
            ) {
                return false
            }
        }
        return true
    }
}
