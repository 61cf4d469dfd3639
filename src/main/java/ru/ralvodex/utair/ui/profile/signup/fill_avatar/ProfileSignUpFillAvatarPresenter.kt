/*
 * Drives the sign-up avatar step as an MVI presenter: view intents become PartialState values, and
 * viewStateReducer folds them into a ViewState, with UploadSuccess also producing a route to the
 * summary screen. Picking an image scales it and rounds its thumbnail on the io scheduler.
 * Submitting sends the chosen file name through profileEdit and, on success, writes the avatar
 * into the shared ProfileData cache. Both the initial state and the unchanged-avatar check on
 * submit read that cache, so a successful upload changes what later comparisons see.
 */
package ru.ralvodex.utair.ui.profile.signup.fill_avatar

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import ru.ralvodex.utair.core.util.cache.DataCache
import ru.ralvodex.utair.network.services.UtairService
import ru.ralvodex.utair.ui.mvi.BaseUtairMviPresenter
import ru.ralvodex.utair.ui.mvp.ErrorViewDesc
import ru.ralvodex.utair.ui.mvp.ViewIntentResult
import ru.ralvodex.utair.ui.profile.ProfileData
import ru.ralvodex.utair.ui.profile.signup.fill_avatar.ProfileSignUpFillAvatar.ImageSelectEvent
import ru.ralvodex.utair.ui.profile.signup.fill_avatar.ProfileSignUpFillAvatar.SubmitEvent
import ru.ralvodex.utair.ui.profile.signup.fill_avatar.ProfileSignUpFillAvatar.ViewState
import ru.ralvodex.utair.ui.util.ErrorDetailsExtractor
import ru.ralvodex.utair.ui.util.images.ImageStorageHelper
import ru.ralvodex.utair.ui.util.images.ImageStorageHelper.ImageInfo
import ru.ralvodex.utair.ui.util.images.RoundedTransformation
import timber.log.Timber

class ProfileSignUpFillAvatarPresenter(
    private val utairService: UtairService,
    private val dataCache: DataCache<ProfileData>,
    private val router: ProfileSignUpFillAvatar.Router,
    private val imageStorageHelper: ImageStorageHelper,
    private val errorDetailsExtractor: ErrorDetailsExtractor

) : BaseUtairMviPresenter<ProfileSignUpFillAvatar.View, ProfileSignUpFillAvatar.ViewState, PartialState>() {

    /**
     * The starting avatar comes from the cached profile, so after a successful upload a fresh
     * state shows the saved image; every other flag starts false or null.
     */
    override fun createInitialState(): ViewState {
        val profileData = dataCache.get()
        val initialAvatar: ImageInfo? = profileData.avatar
       return  ViewState(
            showImageChooser = false,
            uploadError = null,
            avatar = initialAvatar,
            showImageSelectError = false,
            showProgressBar = false
        )
    }

    override fun createIntents(): List<Observable<out PartialState>> {
        // This intent is consumed twice: once to submit directly, and once inside withLatestFrom so
        // a retry can replay the latest submit event.
        val continueButtonIntent = intent { it.uploadImageIntent() }
        // Each stream maps its events to PartialState values, and switchMap or switchMapSingle
        // disposes an in-flight save or upload when a newer event of the same kind arrives.
        return listOf(
            intent { it.avatarImageSelectedIntent() }
                .switchMapSingle { saveImage(it) },
            intent { it.selectNewAvatarIntent() }
                .map { SelectImageRequested() },
            continueButtonIntent
                .switchMap { createSubmitObservable(it) },
            // a retry from the error view resubmits the latest submit event
            errorActionRetryOperationIntent().withLatestFrom(
                continueButtonIntent,
                BiFunction<ErrorViewDesc, SubmitEvent, SubmitEvent> { _, event -> event }
            )
                .switchMap { createSubmitObservable(it) },
            errorActionRecoverFromErrorIntent()
                .map { RecoverFromError(it) }
        )
    }

    /**
     * Every branch rebuilds from createInitialState(), so flags like showProgressBar or
     * uploadError never carry over between states; only the avatar is kept from the previous
     * state.
     */
    override fun viewStateReducer(
        previousState: ViewState,
        partialState: PartialState
    ): ViewIntentResult<ViewState> = ViewIntentResult(
        viewState = when (partialState) {
            is ImageSelected -> createInitialState().copy(
                avatar = partialState.imageInfo
            )
            is ImageSelectFailed -> createInitialState().copy(
                showImageSelectError = true,
                avatar = previousState.avatar
            )
            is SelectImageRequested -> createInitialState().copy(
                showImageChooser = true,
                avatar = previousState.avatar
            )
            is UploadInProgress -> createInitialState().copy(
                showProgressBar = true,
                avatar = previousState.avatar
            )
            is UploadSuccess -> createInitialState().copy(
                avatar = previousState.avatar
            )
            is UploadError -> createInitialState().copy(
                uploadError = errorDetailsExtractor.extractErrorDetails(partialState.throwable),
                avatar = previousState.avatar
            )
            is RecoverFromError -> createInitialState().copy(
                avatar = previousState.avatar
            )
        },
        routingAction = when (partialState) {
            is UploadSuccess -> router.routeToFillSummaryScreen()
            else -> null
        }
    )

    /**
     * Scaling and rounding run on the io scheduler; any failure there is logged and turned into
     * ImageSelectFailed, so the intent stream does not terminate and the user can pick again.
     */
    private fun saveImage(event: ImageSelectEvent): Single<PartialState> {
        return Single.fromCallable {
            val imageInfo = imageStorageHelper.createScaledImage(
                event.imageUri,
                600,
                event.thumbnailSizePx
            )
            // The corner radius is half the thumbnail size, so a 120 px thumbnail gets a radius of
            // 60f.
            val transformation = RoundedTransformation(event.thumbnailSizePx / 2f)
            // If thumbnail is null, the !! throws inside fromCallable, and onErrorReturn reports
            // that as ImageSelectFailed.
            imageInfo.copy(thumbnail = transformation.transform(imageInfo.thumbnail!!))
        }.subscribeOn(Schedulers.io())
            .map<PartialState> { ImageSelected(imageInfo = it) }
            .doOnError { Timber.e(it, "failed to load/process image") }
            .onErrorReturn { ImageSelectFailed(it) }
    }

    /**
     * No network call is made when there is no avatar or when it equals the avatar cached at the
     * moment of the call; both cases emit UploadSuccess at once, so the reducer routes straight to
     * the summary screen.
     */
    private fun createSubmitObservable(event: SubmitEvent): Observable<PartialState> {
        if (event.avatar == null) {
            return Observable.just(UploadSuccess())
        } else if (event.avatar == createInitialState().avatar) {
            return Observable.just(UploadSuccess())
        }
        // Otherwise the stream emits UploadInProgress first, then UploadSuccess once the cache has
        // been updated. If profileEdit fails, it emits UploadError instead, and because the error
        // becomes a state the intent stream stays alive for a retry.
        return utairService.profileEdit(
            avatarPath = event.avatar.fileName
        ).toObservable()
            .doOnNext { dataCache.update { profile: ProfileData -> profile.copy(avatar = event.avatar) } }
            .map<PartialState> { UploadSuccess() }
            .startWith(UploadInProgress())
            .onErrorReturn { UploadError(throwable = it) }
    }
}
